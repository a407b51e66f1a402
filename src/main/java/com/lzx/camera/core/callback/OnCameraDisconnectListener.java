/*
 * A single no-argument callback method, onCameraDisconnectListener, for implementers to fill.
 */
package com.lzx.camera.core.callback;

public interface OnCameraDisconnectListener {
    void onCameraDisconnectListener();
}
