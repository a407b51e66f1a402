package com.lzx.camera.ly;

/**
 * Every reply of the camera, on the main thread.
 */
public interface ResponseCallback {
    void onResponseCallback(LYCamResponse response);
}
