/*
 * A horizontal bar built in code: a title that takes the leftover width, and a padded play/pause
 * label. update() relabels the button from the linked UniversalVideoView's playing state. The link
 * is made by UniversalVideoView.setMediaController through setVideoView, and that view's start and
 * pause call update again, so the label follows every state change.
 */
package com.lzx.camera.gpsplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.camera.R;

/**
 * The title of a UniversalVideoView and its play/pause button.
 */
public class UniversalMediaController extends LinearLayout {
    private final TextView title;
    private final TextView playPause;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // Zero width with weight 1 lets the title fill whatever width the button leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        playPause = new TextView(context);
        playPause.setId(R.id.uvv_play_pause);
        playPause.setTextColor(Color.WHITE);
        playPause.setPadding(24, 12, 24, 12);
        // A tap toggles playback; the resulting start or pause then relabels the button through
        // the video view.
        playPause.setOnClickListener(v -> {
            if (videoView.isPlaying()) videoView.pause(); else videoView.start();
        });
        addView(playPause);
        // With no video view yet linked, this shows the play label.
        update();
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
        update();
    }

    void update() {
        playPause.setText(videoView != null && videoView.isPlaying() ? R.string.uvv_pause : R.string.uvv_play);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }
}
