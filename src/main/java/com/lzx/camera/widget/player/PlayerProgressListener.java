/*
 * Receives playback progress as a percent, plus the current and total time strings.
 */
package com.lzx.camera.widget.player;

public interface PlayerProgressListener {
    void setProgress(int percent, String currentTime, String totalTime);
}
