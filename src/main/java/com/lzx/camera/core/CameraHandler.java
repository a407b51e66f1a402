/*
 * A Handler on the main looper that carries a camera's notifications from other threads to the UI
 * thread, by posting calls into the camera's dispatch methods. It also runs a battery poll that
 * reposts itself every BATTERY_INTERVAL ms. release drops every pending post, including the poll.
 */
package com.lzx.camera.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers a camera's events to its listeners on the main thread, and polls its battery.
 */
public class CameraHandler extends Handler {
    private static final long BATTERY_INTERVAL = 10_000L;
    private final SJCamera camera;
    private final Runnable batteryRefresh = new Runnable() {
        @Override
        public void run() {
            camera.refreshBatteryStatus();
            // Reposts itself after each refresh, so polling continues until the callback is
            // removed.
            postDelayed(this, BATTERY_INTERVAL);
        }
    };

    public CameraHandler(SJCamera camera) {
        super(Looper.getMainLooper());
        this.camera = camera;
    }

    public void sendCamEvent(int what, Object data) {
        sendCamEvent(what, data, 0L);
    }

    public void sendCamEvent(final int what, Object data, long delayMillis) {
        postDelayed(() -> camera.dispatchCameraEvent(what), delayMillis);
    }

    public void syncCameraLostConnection() {
        post(camera::dispatchLostConnection);
    }

    public void syncCameraRecordTime(final String time) {
        post(() -> camera.dispatchRecordTime(time));
    }

    public void startRefreshBatteryStatus() {
        // Removing first leaves only one poll chain if start is called twice; the first refresh
        // runs at once.
        removeCallbacks(batteryRefresh);
        post(batteryRefresh);
    }

    public void stopRefreshBatteryStatus() {
        removeCallbacks(batteryRefresh);
    }

    public void release() {
        removeCallbacksAndMessages(null);
    }
}
