package com.lzx.camera.core.callback;

/**
 * What the connected camera reports to its control screen, on the main thread.
 */
public interface OnCameraEventListener {
    /**
     * CameraHandler events: 1/2 recording started/stopped, 4 photo taken, 5/6 time-lapse
     * started/stopped, 7/8 capture time-lapse started/stopped, 9 refresh the live view, 14 and 17
     * resolution or mode change begins, 16 shutter failed, 18 reset done, 26 disk space unknown.
     */
    void onCameraEvent(int event);

    void onRecordTimeChange(String time);

    void onRecordingChange(boolean recording);

    void onBatteryChange(int level);

    void onModeChange(int mode);

    void onResolutionChange(String resolution);
}
