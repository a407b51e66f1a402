/*
 * Receives one flag saying whether playback has finished.
 */
package com.lzx.camera.widget.player;

public interface PlayerStateListener {
    void isFinish(boolean isFinish);
}
