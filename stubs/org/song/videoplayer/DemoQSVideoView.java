/*
 * Stand-in for org.song.videoplayer.DemoQSVideoView (a video player view whose decoders are native
 * engines, not served and not runnable on this host): keeps the URL, the decoder class and the
 * playing state; it caches, decodes and draws nothing.
 */
package org.song.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.song.videoplayer.media.BaseMedia;

public class DemoQSVideoView extends FrameLayout {
    private String url;
    private Class<? extends BaseMedia> decodeMedia;
    private boolean playing;

    public DemoQSVideoView(Context context) {
        super(context);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecodeMedia(Class<? extends BaseMedia> decodeMedia) {
        this.decodeMedia = decodeMedia;
    }

    public void setUp(String url, Object... extra) {
        this.url = url;
    }

    public void openCache() {
    }

    /** Plays when a URL and a decoder are set. */
    public void play() {
        playing = url != null && decodeMedia != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
    }
}
