/*
 * A SurfaceView that, when scrolling is switched on, follows horizontal finger drags by shifting
 * its translationX; with scrolling off, touches get the normal SurfaceView handling. Turning
 * scrolling off snaps the view back to its laid-out place.
 */
package com.lzx.camera.widget.vlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * A SurfaceView that can be dragged sideways when scrolling is enabled.
 */
public class ScollerSurfaceView extends SurfaceView {
    private boolean enableScroller;
    private float lastX;

    public ScollerSurfaceView(Context context) {
        super(context);
    }

    public ScollerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScollerSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScollerSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setEnableScroller(boolean enable) {
        enableScroller = enable;
        if (!enable) {
            setTranslationX(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableScroller) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves; a view-relative x
                // would shift along with each translation.
                lastX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds only the movement since the last event, e.g. lastX 100 and rawX 130 move
                // the view 30 px right.
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                lastX = event.getRawX();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
