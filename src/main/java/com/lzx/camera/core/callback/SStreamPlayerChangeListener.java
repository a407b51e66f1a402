/*
 * One callback, isFinish, handing the implementer a single boolean flag.
 */
package com.lzx.camera.core.callback;

public interface SStreamPlayerChangeListener {
    void isFinish(boolean finish);
}
