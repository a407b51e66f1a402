/*
 * Two callbacks, one for starting record-time tracking and one for stopping it.
 */
package com.lzx.camera.widget.vlc._interface;

public interface RecordTimeListener {
    void recordTime();

    void stopRecordTime();
}
