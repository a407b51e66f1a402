package com.lzx.camera.widget.player;

public interface PlayerEventListener {
    /**
     * @param event 0 playing
     */
    void playerEvent(int event);
}
