/*
 * Receives a video surface's full and visible sizes and the sarNum/sarDen pair.
 */
package com.lzx.camera.widget.player;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
