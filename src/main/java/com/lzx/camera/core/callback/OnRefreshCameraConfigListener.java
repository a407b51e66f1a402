/*
 * A single no-argument callback, onRefreshCameraConfig, for implementers to react on.
 */
package com.lzx.camera.core.callback;

public interface OnRefreshCameraConfigListener {
    void onRefreshCameraConfig();
}
