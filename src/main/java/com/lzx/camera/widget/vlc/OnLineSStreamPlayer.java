/*
 * Plays a local file or a network URI through a libVLC MediaPlayer that draws into a SurfaceView
 * held by this FrameLayout. The constructor builds the player event listener and the video-output
 * callback and adds a first surface. play(url, isRemote, context) then runs init to create
 * whatever surface, LibVLC instance or player is missing, loads the media and starts it. Player
 * events keep the isPlaying flag current, report progress as a whole percent with mm:ss times, and
 * tear everything down through forceStop when the media ends. onStart and onStop set the
 * visibility flag that play(url, ...), stop, pause and restart all check.
 */
package com.lzx.camera.widget.vlc;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzx.camera.widget.player.IVideoPlayer;
import com.lzx.camera.widget.player.LibVLCUtil;
import com.lzx.camera.widget.player.PlayerProgressListener;
import com.lzx.camera.widget.player.PlayerStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class OnLineSStreamPlayer extends FrameLayout implements IVideoPlayer {

    /**
     * Size modes for the switch in changeSurfaceSize, which itself only picks BEST_FIT in portrait
     * and FILL in landscape.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    /**
     * About 1.778; on a screen 1080 px wide, updateSurfaceViewSize gets a height of (int)(1080 /
     * 1.778) = 607.
     */
    private static final float FIX_16_9 = 16.0f/9.0f;

    private MediaPlayer mediaPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private LibVLC mLibVLC;
    /**
     * Written by onNewLayout; the mVideo*, mVideoVisible* and mSar* fields are written by
     * setSurfaceSize and read by changeSurfaceSize.
     */
    private int videoWidth, videoHeight;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private IVLCVout vlcVout;
    private int mCurrentSize = 0;
    private Context mContext;
    private Media media;
    private boolean isFull;
    private String path;
    /**
     * Set true only by the event listener on a Playing state; cleared by the stopped-type states,
     * pause, stop, forceStop and play(url, ...).
     */
    private boolean isPlaying;
    private int mSarNum;
    private int mSarDen;
    private int mVideoWidth;
    private int mVideoHeight;
    private PlayerProgressListener playerProgressListener;

    /**
     * The last whole percent sent to the progress listener, so each percent is reported once
     * however many TimeChanged events share it.
     */
    private int lastProgress = 0;
    private int newestProgress = 0;
    private PlayerStateListener playerStateListener;
    /**
     * False until onStart, so play(url, ...) called before it builds the player but loads nothing.
     */
    private boolean isVisibility;

    public OnLineSStreamPlayer(Context context) {
        this(context, null);
    }

    /**
     * Both listeners are created in the two-argument constructor; init registers the callback, so
     * it relies on that having run.
     */
    private MediaPlayer.EventListener eventListener;

    private IVLCVout.Callback callback;


    /**
     * Each piece is created only when missing, so after stop() or forceStop() have cleared them, the
     * next play(url, ...) rebuilds the view, the LibVLC instance and the player.
     */
    private void init(Context context){


        // After a teardown has removed all views, the new surface is centred with WRAP_CONTENT
        // height rather than the constructor's layout.
        if(mSurfaceView == null){
            mSurfaceView = new SurfaceView(context);
            FrameLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 设置SurfaceView居中显示
            layoutParams.gravity = Gravity.CENTER;
            addView(mSurfaceView, layoutParams);
        }
        if(mSurfaceHolder == null){
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
            mSurfaceHolder.setKeepScreenOn(true);
        }
        // The options are built on every call but only reach LibVLCUtil when a new LibVLC instance
        // is needed.
        ArrayList<String> options = new ArrayList<>();
        //          设置网延
        options.add("--network-caching=5000");
        options.add("--clock-jitter=15000");
        options.add("--sout-mux-caching=20000");
        options.add("--file-caching=20000");

        if (mLibVLC == null) {
            mLibVLC = LibVLCUtil.getLibVLC(context.getApplicationContext(), options);
        }
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer(mLibVLC);

//          绑定回调，得到videoWidth，videoHeight
            vlcVout = mediaPlayer.getVLCVout();
            // The callback is added before attachViews so layout changes from the video output
            // reach onNewLayout.
            vlcVout.addCallback(callback);

            vlcVout.setVideoView(mSurfaceView);
            vlcVout.attachViews();
        }
        // Runs last because it needs both the player and the surface, which the steps above
        // guarantee.
        updateSurfaceViewSize();
    }

    public OnLineSStreamPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        eventListener = new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {

                try{
                    // The state is read from the player rather than from the event type, so any
                    // event can update the flag; it only turns true once per start.
                    if(mediaPlayer.getPlayerState() == Media.State.Playing && !isPlaying){
                        isPlaying = true;
                    }else if(mediaPlayer.getPlayerState() == Media.State.Stopped
                            || mediaPlayer.getPlayerState() == Media.State.Ended
                            || mediaPlayer.getPlayerState() == Media.State.Error
                            || mediaPlayer.getPlayerState() == Media.State.Paused){
                        Log.d("0998089", "onEvent: --------  播放器停止状态");
                        isPlaying = false;
                        // Teardown on end of media happens only when a state listener is
                        // registered; forceStop clears the path, so play() returns false afterwards.
                        if(mediaPlayer.getPlayerState() == Media.State.Ended){
                            if(playerStateListener != null){
                                playerStateListener.isFinish(true);
                                forceStop();
                            }
                        }
                    }

                    // Only a time change carries the play time.
                    if(playerProgressListener != null && event.type == MediaPlayer.Event.TimeChanged){
                        long curTime = event.getTimeChanged();
                        String curTimeStr = changeTime(curTime);
                        long length = mediaPlayer.getLength();
                        // Fraction of the stream played, as a whole percent: 30000 ms of 120000 ms
                        // gives 0.25, so 25. With no length known (0 or less) nothing is reported.
                        float percent = (float) ((curTime*1.0) / (length*1.0));
                        newestProgress = (int) (percent * 100.0);

                        if(length > 0 && newestProgress != lastProgress){
                            lastProgress = newestProgress;
                            playerProgressListener.setProgress(newestProgress, curTimeStr, changeTime(mediaPlayer.getLength()));

                            // Once 100 has been reported, both counters drop back to 0 so the next
                            // pass through the stream is compared against 0 again.
                            if(lastProgress==100){
                                lastProgress = 0;
                                newestProgress = 0;
                            }
                        }
                    }
                }catch (Exception e){

                    // Any exception from the player calls is only logged, so the listener never
                    // throws back into libVLC.
                    Log.d("vlc-1231313213", e.toString());

                }
            }
        };
        callback = new IVLCVout.Callback() {
            @Override
            public void onSurfacesCreated(IVLCVout vlcVout) {

            }

            @Override
            public void onSurfacesDestroyed(IVLCVout ivlcVout) {

            }
            // Fills the screen width and scales the height by the video's ratio: a 1920x1080 video
            // on a 1080 px wide screen gives ceil(1080 * 1080 / 1920) = ceil(607.5) = 608. This
            // overwrites the height set by updateSurfaceViewSize.
            public void onNewLayout(IVLCVout ivlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
                try{


                    videoWidth = width;
                    videoHeight = height;


                    Point point = new Point();
                    ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
                    ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
                    //宽度取屏幕宽度
                    params.width = point.x;
                    //高度按视频宽高比计算
                    params.height = (int)Math.ceil((float) videoHeight * point.x / videoWidth);

                    mSurfaceView.setLayoutParams(params);
                }catch (Exception e){
                    Log.d("vlc-newlayout", e.toString());
                }
            }
        };
        if(mSurfaceView == null){
            mSurfaceView = new SurfaceView(mContext);
        }else{
            removeAllViews();
        }
        // The first surface fills the parent below a 200 px top margin; it stays until stop or
        // forceStop removes it.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 200;
        mSurfaceView.setLayoutParams(layoutParams);
        addView(mSurfaceView);

        // Setting up the holder here makes init skip its own holder step on the first play.
        if(mSurfaceHolder == null){
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
            mSurfaceHolder.setKeepScreenOn(true);
        }
    }

    /**
     * Acts only when playing and visible; otherwise nothing is released and the path is kept.
     * Every reference is nulled so the next play(url, ...) rebuilds the whole chain through init.
     */
    public void stop(){
        if(isPlaying()){
            if(mediaPlayer != null && isVisibility){

                mediaPlayer.stop();
                mediaPlayer.setMedia(null);
                mediaPlayer.release();
                mediaPlayer.setEventListener(null);
                mediaPlayer = null;
                isPlaying = false;
                mLibVLC = null;
                vlcVout.removeCallback(callback);
                vlcVout.detachViews();
                vlcVout = null;
                media = null;

                mSurfaceHolder = null;
                removeAllViews();
                mSurfaceView = null;

            }
        }

    }


    /**
     * Unlike stop, this runs with no state or visibility check and also clears the path, so play()
     * returns false until play(url, ...) is called again. It expects the player and the video
     * output to exist.
     */
    public void forceStop(){
        path = null;
        mediaPlayer.stop();
        mediaPlayer.setMedia(null);
        mediaPlayer.release();
        mediaPlayer.setEventListener(null);
        mediaPlayer = null;
        isPlaying = false;
        mLibVLC = null;
        vlcVout.removeCallback(callback);
        vlcVout.detachViews();
        vlcVout = null;
        media = null;
        mSurfaceHolder = null;
        removeAllViews();
        mSurfaceView = null;

    }

    /**
     * Resumes the current player without loading anything; it needs both a player and a path left
     * over from play(url, ...).
     */
    public boolean play(){
        if(mediaPlayer != null && !TextUtils.isEmpty(path)){
            mediaPlayer.play();
            return true;
        }
        return false;
    }

    /**
     * The path is stored before init, and isPlaying is reset so it turns true only when the
     * listener sees the Playing state.
     */
    public void play(String url, boolean isRemote, Context context){
        path = url;
        init(context);
        isPlaying = false;

        if(!TextUtils.isEmpty(path) && isVisibility){


            // Stops the current stream and detaches the listener before the media is swapped; the
            // listener is attached again just below.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.setEventListener(null);
            }
            //        加载视频
            Uri uri;
            // A local path is turned into a file URI; a remote one must already be a full URI
            // string.
            if(!isRemote){
                uri = Uri.fromFile(new File(path));
            }else{
                uri = Uri.parse(path);
            }
            media = new Media(mLibVLC, uri);
            mediaPlayer.setMedia(media);
            // The player holds the media from here on.
            media.release();
            mediaPlayer.setEventListener(eventListener);
            mediaPlayer.play();
            mSurfaceView.setKeepScreenOn(true);
        }
    }

    public void onStart() {
        isVisibility = true;
    }

    public void onStop() {
        isVisibility = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isFullScreen(){
        return isFull;
    }

    public void setPlayerFull(){
        isFull = true;
    }

    public void exitFull(){
        isFull = false;
    }

    public boolean isFull() {
        return isFull;
    }

    /**
     * Returns true only when a pause was issued. The flag is cleared at once, before any Paused
     * event, so restart's guard passes right away.
     */
    public boolean pause(){
        if(isPlaying() && isVisibility){
            if(mediaPlayer != null){
                isPlaying = false;
                mediaPlayer.pause();
                return true;
            }
        }
        return false;
    }

    /**
     * Only asks the player to play; isPlaying becomes true again when the listener sees the
     * Playing state.
     */
    public void restart(){
        if(!isPlaying && isVisibility){
            if(mediaPlayer != null){
                mediaPlayer.play();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSurfaceViewSize();
    }

    /**
     * Uses the full display size from getRealSize, while onNewLayout uses getSize. A 1080 px wide
     * display gives a 1080x607 window and the ratio string "1080:607".
     */
    private void updateSurfaceViewSize(){
        if(mediaPlayer == null || mSurfaceView == null) return;
        IVLCVout vlcVout = mediaPlayer.getVLCVout();
        Point point = new Point();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        // 16:9
        int width = point.x, height = (int) (point.x / FIX_16_9);
        vlcVout.setWindowSize(width, height);
        mediaPlayer.setAspectRatio(width + ":" + height);
        mediaPlayer.setScale(0);
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.height = height;
        mSurfaceView.setLayoutParams(params);
    }

    /**
     * Fits the surface to the video geometry stored by setSurfaceSize: best fit in portrait, fill
     * in landscape.
     */
    private void changeSurfaceSize() {
        // get screen size
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int sw = point.x;
        int sh = point.y;

        double dw = sw, dh = sh;
        boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if(isPortrait){
            mCurrentSize = SURFACE_BEST_FIT;
        }else{
            mCurrentSize = SURFACE_FILL;
        }

        // sanity check
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0)
            return;

        // compute the aspect ratio
        double ar, vw;
        // Equal numerator and denominator, including 0 and 0, are taken as square pixels.
        // Otherwise a 1440 px visible width with a 4:3 pixel ratio gives vw = 1920.
        if (mSarDen == mSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        switch (mCurrentSize) {
            // Portrait 1080x1920 with a 1920x1080 square-pixel video: ar 1.778 is above dar
            // 0.5625, so dh = 1080 / 1.778 = 607.5 and dw stays 1080.
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = dh * ar;
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }
        SurfaceView surface = mSurfaceView;

        // force surface buffer size
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

        // set display size
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width  = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);

        // The view must already have layout params from a parent, or this lookup gives nothing to
        // set; the container gets the floor of the display size, such as 1080x607.
        ViewGroup.LayoutParams lp0 = this.getLayoutParams();
        lp0.width = (int) Math.floor(dw);
        lp0.height = (int) Math.floor(dh);

        surface.setLayoutParams(lp);
        this.setLayoutParams(lp0);
        surface.invalidate();
        this.invalidate();
    }

    @Override
    public void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // A layout with a zero width or height is ignored, so the stored geometry and the view
        // size are left as they were.
        if (width * height == 0)
            return;
        mVideoHeight =  height;
        mVideoWidth = width;
        mVideoVisibleHeight =  visibleHeight;
        mVideoVisibleWidth  =  visibleWidth;
        mSarNum = sarNum;
        mSarDen = sarDen;
        changeSurfaceSize();
    }

    public void setPlayerProgressListener(PlayerProgressListener playerProgressListener){
        this.playerProgressListener = playerProgressListener;
    }

    /**
     * Formats milliseconds as minutes and seconds in UTC, so no zone offset is added. Minutes wrap
     * at an hour: 3,725,000 ms is 62 min 5 s and prints "02:05".
     */
    public String changeTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return df.format(time);
    }


    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    /*
     * 设置播放进度
     * */
    public void setPlayerProgress(int progress){
        // The progress is a percent of the current length, and multiplying before dividing keeps
        // precision: 50 of 120000 ms seeks to 60000 ms. It needs a live player.
        long time = (mediaPlayer.getLength() * progress) / 100;
        mediaPlayer.setTime(time);
    }


}
