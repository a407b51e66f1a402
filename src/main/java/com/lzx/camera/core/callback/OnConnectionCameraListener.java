/*
 * onConnectionToCameraSuccess receives a CameraInfoModel; onCannectionToCameraError takes no
 * arguments at all.
 */
package com.lzx.camera.core.callback;

import com.lzx.camera.core.CameraInfoModel;

public interface OnConnectionCameraListener {
    void onConnectionToCameraSuccess(CameraInfoModel cameraInfoModel);

    void onCannectionToCameraError();
}
