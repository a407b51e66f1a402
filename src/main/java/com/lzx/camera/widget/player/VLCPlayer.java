/*
 * A SurfaceView that plays one stream through LibVLC and resizes itself to the video's aspect
 * ratio. Every constructor ends up in initPlayer, which creates the LibVLC instance and the
 * MediaPlayer, attaches the player's video output to this view, and prepares the event listener.
 * playVideo then sets the media, installs that listener and starts playback, while the pause,
 * replay and stop methods act on the same player field. stopPlay releases the player and sets it
 * to null. After that, playVideo, pausePlay and rePlay do nothing, because initPlayer runs only
 * from the constructors.
 */
package com.lzx.camera.widget.player;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzx.camera.widget.vlc.ScollerSurfaceView;
import com.lzx.camera.widget.vlc._interface.RecordTimeListener;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VLCPlayer extends ScollerSurfaceView {

    private MediaPlayer mediaPlayer;
    private IVLCVout vlcVout;
    private LibVLC libvlc;

    private RecordTimeListener recordTimeListener;
    private MediaPlayer.EventListener eventListener;
    private IVLCVout.Callback callback;
    private int videoWidth;
    private int videoHeight;
    /**
     * Height from the layout before the first full-screen switch, kept so normal mode can restore
     * it; 0 means not captured yet.
     */
    private int oldHeight = 0;

    private PlayerEventListener playerEventListener;

    public VLCPlayer(Context context) {
        this(context, null);
    }

    public VLCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context, this);
    }

    public VLCPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context, this);
    }

    public VLCPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPlayer(context, this);
    }

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    public void setRecordTimeListener(RecordTimeListener listener) {
        this.recordTimeListener = listener;
    }

    public void setEnableScroll(boolean enableScroll) {
        setEnableScroller(enableScroll);
    }

    public void setFullScreen(boolean isFullScreen) {
        // Captured only once. If the view's layout height is itself 0, it is read again on the
        // next call.
        if (oldHeight == 0) {
            oldHeight = getLayoutParams().height;
        }
        if (!isFullScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Normal mode uses a fixed 200-pixel top margin and the saved height, with
            // wrap_content width.
            params.topMargin = 200;
            params.height = oldHeight;
            setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            setLayoutParams(params);
        }
    }

    private void initPlayer(final Context context, final SurfaceView surfaceView) {
        SurfaceHolder holder = getHolder();
        ArrayList<String> options = new ArrayList<>();
        // Network caching and clock jitter are set to 500 each and passed to the shared LibVLC
        // factory.
        options.add("--network-caching=500");
        options.add("--clock-jitter=500");

        libvlc = LibVLCUtil.getLibVLC(context.getApplicationContext(), options);
        // Keeps the display awake while this surface is shown.
        holder.setKeepScreenOn(true);
        // Create media player
        mediaPlayer = new MediaPlayer(libvlc);
        vlcVout = mediaPlayer.getVLCVout();
        //设置显示视图
        callback = new IVLCVout.Callback() {

            @Override
            public void onSurfacesCreated(IVLCVout vlcVout) {
                // The size stays as laid out until the video's own size is known.
                if (videoWidth == 0 || videoHeight == 0) {
                    return;
                }
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                //view 的 宽高比  = 图像的宽高比
                //view 的宽 = 屏幕宽度 得到 view 的高   即可以保证图像上下没有黑边
                layoutParams.width = size.x;
                // Width is set to the screen width and height follows the video's ratio. For a
                // 1280x720 video on a 1080-wide screen: ceil(720*1080/1280) = ceil(607.5) = 608.
                // The float cast keeps the .5 so ceil rounds up instead of integer division
                // truncating.
                layoutParams.height = (int) Math.ceil((float) videoHeight * size.x / videoWidth);
                surfaceView.setLayoutParams(layoutParams);
            }

            @Override
            public void onSurfacesDestroyed(IVLCVout vlcVout) {

            }

            // Records the decoded video size reported by the output, then reruns the resize so the
            // view matches the new size.
            public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
                videoWidth = width;
                videoHeight = height;
                onSurfacesCreated(vlcVout);
            }
        };

        // The callback is registered before attachViews, so it is in place when the views are
        // attached.
        vlcVout.addCallback(callback);
        vlcVout.setVideoView(this);
        vlcVout.attachViews();

        eventListener = new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                try {
                    // Events that carry no time change are ignored, except the end of the stream.
                    if (event.getTimeChanged() == 0 && event.type != MediaPlayer.Event.EndReached) {
                        return;
                    }
                    // When the stream has ended, the player is rewound to 0 and stopped, and the
                    // external record timer is told to stop.
                    if (mediaPlayer.getPlayerState() == Media.State.Ended) {
                        mediaPlayer.setTime(0);
                        mediaPlayer.stop();
                        if (recordTimeListener != null) {
                            recordTimeListener.stopRecordTime();
                        }
                    }
                    // Reports code 0 to the listener on each time-changed event while the player
                    // is in the Playing state.
                    if (mediaPlayer.getPlayerState() == Media.State.Playing && playerEventListener != null) {
                        playerEventListener.playerEvent(0);
                    }
                } catch (Exception e) {
                    // Any exception raised while handling an event is only logged, so it never
                    // reaches the player's event thread.
                    Log.d("vlc-event", e.toString());
                }

            }
        };
    }


    public void playVideo(String path) {
        // After stopPlay there is no player left to play on.
        if (mediaPlayer == null) {
            return;
        }
        // 往libvlc里面加媒体源
        Media media = new Media(libvlc, Uri.parse(path));
        mediaPlayer.setMedia(media);
        // The player holds the media from here on.
        media.release();
        // The listener is attached on each playVideo call, not in initPlayer, so events are
        // delivered only once playback has been requested.
        mediaPlayer.setEventListener(eventListener);
        // 开始播放
        mediaPlayer.play();

        // The record timer starts right after play is requested, not when frames actually begin to
        // render.
        if (recordTimeListener != null) {
            recordTimeListener.recordTime();
        }
    }

    public void pausePlay() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // The player is released and nulled, so every null-guarded method becomes a no-op from
            // here on.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void rePlay() {
        if (mediaPlayer != null)
            mediaPlayer.play();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

}
