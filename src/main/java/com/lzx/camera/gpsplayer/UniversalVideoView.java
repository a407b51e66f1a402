/*
 * Extends VideoView so that each start and pause refreshes the attached controller and then tells
 * the callback, passing the MediaPlayer captured when the video was prepared. setFullscreen only
 * forwards the flag to the callback and changes no layout itself.
 */
package com.lzx.camera.gpsplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its callback when it starts, pauses and changes to or from full screen.
 */
public class UniversalVideoView extends VideoView {
    private VideoViewCallback callback;
    private UniversalMediaController controller;
    /**
     * Null until the video is prepared, so callbacks fired earlier receive null.
     */
    private MediaPlayer mediaPlayer;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VideoView keeps one prepared listener, so a caller that sets its own later replaces this
        // capture and mediaPlayer stays null.
        setOnPreparedListener(mp -> mediaPlayer = mp);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        // Links back so the controller's button can drive this view and read its state.
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        // The superclass runs first, so the controller and callback see the state after the
        // change.
        super.start();
        if (controller != null) controller.update();
        if (callback != null) callback.onStart(mediaPlayer);
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) controller.update();
        if (callback != null) callback.onPause(mediaPlayer);
    }

    public void setFullscreen(boolean fullscreen) {
        if (callback != null) callback.onScaleChange(fullscreen);
    }

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        /**
         * Neither buffering method is called from this class.
         */
        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
