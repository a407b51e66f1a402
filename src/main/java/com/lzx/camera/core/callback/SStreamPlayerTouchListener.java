package com.lzx.camera.core.callback;

public interface SStreamPlayerTouchListener {
    /**
     * @param viewLinkType the live view picked by a fling, 0 to 3
     */
    void touchToLeft(int viewLinkType);
}
