package com.lzx.camera.core.callback;

/**
 * A reply of the camera (on the main thread), or none: onResponseError.
 */
public interface SJCamResponseListener<T> {
    void onResponseSuccess(T response);

    void onResponseError();
}
