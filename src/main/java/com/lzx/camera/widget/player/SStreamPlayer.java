/*
 * Plays a network video stream through LibVLC into a SurfaceView that this FrameLayout creates and
 * adds to itself. play() builds the surface, the LibVLC instance and the player on demand through
 * init(), then starts the media. The player's event listener keeps isPlaying in step and
 * broadcasts show and dismiss messages for a progress indicator. It also asks the camera to
 * refresh when playback ends without stop(), and reports play progress. stop() releases the player
 * and clears those fields, so the next play() rebuilds them; play, stop, pause and restart act
 * only between onStart() and onStop(). Horizontal flings step a view index from 0 to 3 that is
 * shown on a cover image and passed to a touch listener.
 */
package com.lzx.camera.widget.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lzx.camera.R;
import com.lzx.camera.core.SJCamera;
import com.lzx.camera.core.callback.SStreamPlayerTouchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * GestureDetector callbacks are used only for flings; setSurfaceSize is the IVideoPlayer method
 * that feeds video geometry into changeSurfaceSize.
 */
public class SStreamPlayer extends FrameLayout implements IVideoPlayer, GestureDetector.OnGestureListener {
    private Context mContext;                     //上下文
    private SurfaceView mSurfaceView;             //视频容器
    private SurfaceHolder mSurfaceHolder;         //SurfaceView控制器
    private LibVLC mLibVLC;                       //LibVlc控制器
    private MediaPlayer mediaPlayer;              //VLC播放器
    private Media media;                          //播放的视频
    private String path;                          //播放视频的路径
    private SJCamera camera;                      //摄像头对象
    /**
     * Set true only by the event listener on the first Playing state; play, pause, stop and any
     * stop-like state clear it.
     */
    private boolean isPlaying;                    //是否在播放
    /**
     * Starts false, so onStart() must be called before play() or the stream never starts.
     */
    private boolean isVisibility;                 //当前容器是否在前端
    /**
     * The geometry fields here are written only by setSurfaceSize and read by changeSurfaceSize.
     */
    private int mSarNum;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mVideoHeight;
    private int mVideoWidth;
    private int mSarDen;
    private boolean isFull;                      //是否全屏
    /**
     * Scaling modes for changeSurfaceSize, which sets BEST_FIT in portrait and FILL in landscape
     * on each call.
     */
    private static final int SURFACE_16_9 = 4;   //surface的样式 16.9
    private static final int SURFACE_4_3 = 5;    //surface的样式 4.3
    private static final int SURFACE_BEST_FIT = 0;  //surface的元素 最适合
    private static final int SURFACE_FILL = 3;   // surface的模式 填充
    private static final int SURFACE_FIT_HORIZONTAL = 1; //surface的模式 适应水平
    private static final int SURFACE_FIT_VERTICAL = 2;   //surface的模式 适应垂直
    private static final int SURFACE_ORIGINAL = 6;       //surface的模式 原始比例
    private int mCurrentSize = 0;                        //surface的大小
    private ImageView imageView;                         //可灭掉的imageView
    /**
     * Index in the range 0 to 3, stepped by onFling; the default of 2 matches image_2.
     */
    private int currentViewLinkType = 2;                 //当前视图类型
    ////播放进度监听
    private PlayerProgressListener playerProgressListener;
    private PlayerStateListener playerStateListener;
    /**
     * True only from stop() until the next play(); it tells the listener that a Stopped state was
     * requested.
     */
    private boolean isNeedStop;
    /**
     * Progress in whole percent. Only a change from the last reported value reaches the progress
     * listener.
     */
    private int lastProgress = 0;
    private int newestProgress = 0;
    int oldHeight = 0;
    private GestureDetector mDetector;
    private SStreamPlayerTouchListener sStreamPlayerTouchListener;
    private IVLCVout vlcVout;
    private MediaPlayer.EventListener eventListener;
    private IVLCVout.Callback callback;
    /**
     * Frame size from the last onNewLayout call.
     */
    private int videoHeight;
    private int videoWidth;

    /**
     * Delegates so that every instance gets the listeners and the gesture detector; the surface
     * and player are built later, in init().
     */
    public SStreamPlayer(Context context) {
        this(context, null);
    }

    public void setStreamPlayerTouchListener(SStreamPlayerTouchListener sStreamPlayerTouchListener) {
        this.sStreamPlayerTouchListener = sStreamPlayerTouchListener;
    }

    public SStreamPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // Runs for every player event. It branches on the player's current state rather than the
        // event type, so one state can be handled on many events.
        eventListener = new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                try {
                    // The isPlaying guard dismisses the indicator only once per entry into
                    // Playing, not on every event while it plays.
                    if (mediaPlayer.getPlayerState() == Media.State.Playing && !isPlaying) {
                        isPlaying = true;
                        Log.d("0998089", "onEvent: --------  让progress消失");
                        sendMessage(DIMISS_PROGRESS);
                    } else if (mediaPlayer.getPlayerState() == Media.State.Stopped
                            || mediaPlayer.getPlayerState() == Media.State.Ended
                            || mediaPlayer.getPlayerState() == Media.State.Error
                            || mediaPlayer.getPlayerState() == Media.State.Paused) {
                        Log.d("0998089", "onEvent: --------  播放器停止状态");
                        isPlaying = false;

                        // isNeedStop is set only by stop(), so an end of playback that stop() did
                        // not request makes the camera refresh.
                        if (!isNeedStop) {
                            Log.d("0998089", "onEvent: --------  非主动停止的，主动停止掉     " + mediaPlayer.getPlayerState());
                            if (!isPlaying) {
                                if (camera != null)
                                    camera.refresh();
                            }
                        }
                        // Only Ended reports a finish; Stopped, Paused and Error do not.
                        if (mediaPlayer.getPlayerState() == Media.State.Ended && playerStateListener != null) {
                            Log.d("123123", "onEvent:  --------------------   让停止");
                            playerStateListener.isFinish(true);
                        }
                    } else {
                        Log.d("0998089", "onEvent:  ------  播放器其他状态   " + mediaPlayer.getPlayerState());
                    }

                    // Only a time change carries the play time.
                    if (playerProgressListener != null && event.type == MediaPlayer.Event.TimeChanged) {
                        long currentTime = event.getTimeChanged();
                        String currentTimeText = changeTime(currentTime);
                        // Example: 30000 ms into a 120000 ms stream gives 0.25 and a progress of
                        // 25.
                        float position = (float) (currentTime * 1.0 / (mediaPlayer.getLength() * 1.0));
                        newestProgress = (int) (position * 100.0);
                        if (newestProgress != lastProgress) {
                            lastProgress = newestProgress;
                            playerProgressListener.setProgress(newestProgress, currentTimeText, changeTime(mediaPlayer.getLength()));
                            // After 100 is reported the counters go back to 0, so the next time
                            // change after the end is reported again.
                            if (lastProgress == 100) {
                                lastProgress = 0;
                                newestProgress = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("vlc-1231313213", e.toString());
                }
            }
        };


        callback = new IVLCVout.Callback() {

            // Makes the surface as wide as the display and keeps the video's shape. For example, a
            // 1920x1080 frame on a 1080-wide display gives a height of ceil(1080*1080/1920) =
            // ceil(607.5) = 608.
            public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
                try {
                    videoWidth = width;
                    videoHeight = height;
                    Point size = new Point();
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getSize(size);
                    ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
                    layoutParams.width = size.x;
                    layoutParams.height = (int) Math.ceil((float) videoHeight * size.x / videoWidth);
                    mSurfaceView.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    Log.d("vlc-newlayout", e.toString());
                }
            }

            @Override
            public void onSurfacesCreated(IVLCVout vlcVout) {

            }

            @Override
            public void onSurfacesDestroyed(IVLCVout vlcVout) {

            }
        };

        // Fed from both onTouchEvent and onInterceptTouchEvent.
        mDetector = new GestureDetector(mContext, this);//用来获得用户触摸的一些信息，比如点击、长按等这里主要是onFling
    }

    /**
     * Each part is created only while its field is null. Repeated play() calls reuse them, and
     * after stop() clears the player, LibVLC and holder they are rebuilt here, while the
     * SurfaceView is kept.
     */
    private void init(Context context) {
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(context);
            LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(mSurfaceView, lp);
        }
        if (mSurfaceHolder == null) {
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
            mSurfaceHolder.setKeepScreenOn(true);
        }
        ArrayList<String> options = new ArrayList<>();
        // The VLC option that carries RTSP over TCP instead of UDP. It matters only when a new
        // LibVLC instance is obtained below.
        options.add("--rtsp-tcp");
        if (mLibVLC == null)
            mLibVLC = LibVLCUtil.getLibVLC(getContext(), options);
        if (mediaPlayer == null) {
            // The video output draws into mSurfaceView, and its layout changes reach the
            // callback's onNewLayout.
            mediaPlayer = new MediaPlayer(mLibVLC);
            vlcVout = mediaPlayer.getVLCVout();
            vlcVout.addCallback(callback);
            vlcVout.setVideoView(mSurfaceView);
            vlcVout.attachViews();
        }
        // Runs on every play(), so the window size and aspect ratio follow the current display.
        updateSurfaceViewSize();
    }

    /**
     * 播放视频
     */
    public void play(String path, SJCamera camera) {
        // Kept so that the event listener can refresh this camera when playback stops on its own.
        this.camera = camera;
        this.path = path;
        // Cleared so that any stop from now on counts as unrequested until stop() is called.
        this.isNeedStop = false;
        ////初始化
        init(mContext);
        this.isPlaying = false;
        // The indicator is shown first. It is dismissed at once when the path is empty or
        // onStart() has not been called, and otherwise when the player reaches the Playing state.
        sendMessage(SHOW_PROGRESS);
        // Both options use VLC media syntax: a 300 ms network buffer and any available decoder.
        if (!TextUtils.isEmpty(path) && isVisibility) {
            media = new Media(mLibVLC, Uri.parse(this.path));
            media.addOption(":network-caching=300");
            media.addOption(":codec=all");
            mediaPlayer.setMedia(media);
            // The player holds the media from here on.
            media.release();
            mediaPlayer.setEventListener(eventListener);
            // Starts asynchronously; the state changes arrive later through eventListener.
            mediaPlayer.play();
            mSurfaceView.setKeepScreenOn(true);
        } else {
            sendMessage(DIMISS_PROGRESS);
        }
    }


    /**
     *更新SurfaceView的大小以完全适应屏幕和横竖屏的切换
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the 16:9 sizing after rotation.
        updateSurfaceViewSize();
    }


    /**
     * 更新SurfaceView的大小以完全适应屏幕和横竖屏的切换
     */
    private void updateSurfaceViewSize() {
        // Does nothing before the first init() or after stop() has cleared the player.
        if (mediaPlayer != null && mSurfaceView != null) {
            IVLCVout vlcVout = mediaPlayer.getVLCVout();
            Point point = new Point();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Example: a real screen width of 1080 gives h = (int)(1080 / 1.777...) = 607, so the
            // aspect ratio is "1080:607". A scale of 0 lets VLC fit the video to the window.
            final float FIX_16_9 = 16f / 9f;
            wm.getDefaultDisplay().getRealSize(point);
            int w = point.x;         //w为当前设备的屏幕宽度值
            int h = (int) (w / FIX_16_9);      //按16:9计算高度
            vlcVout.setWindowSize(w, h);   //将设置的宽度和高度应用与vlcVout
            mediaPlayer.setAspectRatio(w + ":" + h);
            mediaPlayer.setScale(0);
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            // Only the height changes; the width stays MATCH_PARENT from init().
            layoutParams.height = h;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The host forwards its lifecycle here; the flag alone gates the player methods.
     */
    public void onStart() {
        this.isVisibility = true;
    }

    public void onStop() {
        this.isVisibility = false;
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 是否全屏的
     */
    public boolean isFullScreen() {
        return isFull;
    }

    /**
     * 播放器设置成为全屏状态
     */
    public void setPlayerFull() {
        // Only records the flag; no layout is changed here.
        isFull = true;
    }

    public void exitFull() {
        isFull = false;
    }

    /**
     * Returns the same flag as isFullScreen().
     */
    public boolean isFull() {
        return isFull;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Acts only while visible, also before the first frame or while paused.
        if (isVisibility) {
            if (mediaPlayer != null) {
                Log.d("965658956552", "stop: -------------------------     停止了播放预览视频");
                // Set before mediaPlayer.stop(), so the Stopped state it causes is not taken as
                // unexpected and does not refresh the camera.
                isNeedStop = true;
                mediaPlayer.stop();
                mediaPlayer.setMedia(null);
                mediaPlayer.release();
                mediaPlayer.setEventListener(null);
                // The player, LibVLC and holder are cleared so that the next play() rebuilds them
                // in init(); the SurfaceView stays in the layout.
                mediaPlayer = null;
                isPlaying = false;
                mLibVLC = null;

                // Uses the output taken in init(), detaching it from the surface and dropping the
                // layout callback.
                vlcVout.removeCallback(callback);
                vlcVout.detachViews();
                vlcVout = null;
                media = null;
                mSurfaceHolder = null;
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Does nothing unless the listener has seen Playing, so a stream still loading cannot be
        // paused.
        if (isPlaying() && isVisibility) {
            if (mediaPlayer != null) {
                // Clearing isPlaying here is what lets restart() resume. restart() leaves the flag
                // alone; the event listener sets it again on the Playing state.
                this.isPlaying = false;
                mediaPlayer.pause();
            }
        }
    }


    /**
     * Lets the surface fill the parent in both directions. A later updateSurfaceViewSize(), on
     * rotation or on play(), sets the 16:9 height again.
     */
    public void setSurfaceViewMatch() {
        if (mSurfaceView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(lp);
        }
    }

    /**
     * 重新开始播放
     */
    public void restart() {
        // Resumes only the existing player. After stop() the player is null and nothing happens,
        // so play() is needed.
        if (!isPlaying && isVisibility) {
            if (mediaPlayer != null)
                mediaPlayer.play();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so that the detector receives the whole gesture, from down to up,
        // which a fling needs.
        mDetector.onTouchEvent(event);
        return true;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true only when the detector handles the gesture, that is, when onFling returns
        // true. The touch is then taken from the child views.
        return mDetector.onTouchEvent(event);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * The direction comes only from the x positions of the two events; velocity is ignored. The
     * cover is shown on every fling, and true is returned only when a touch listener is set.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("456132", "onFling:  ---------------------2222");
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            //左右滑动
            boolean left = e1.getX() - e2.getX() > 0;

            if (left) {
                // Example: from 2, a left fling gives 3 and a second one wraps to 0; from 0, a
                // right fling wraps to 3.
                currentViewLinkType = ++currentViewLinkType > 3 ? 0 : currentViewLinkType;
            } else {
                currentViewLinkType = --currentViewLinkType < 0 ? 3 : currentViewLinkType;
            }
            switch (currentViewLinkType) {
                case 0:
                    imageView.setImageResource(R.mipmap.image_0);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.image_1);
                    break;
                case 2:
                    imageView.setImageResource(R.mipmap.image_2);
                    break;
                case 3:
                    imageView.setImageResource(R.mipmap.image_3);
                    break;
            }
            if (sStreamPlayerTouchListener != null) {
                sStreamPlayerTouchListener.touchToLeft(currentViewLinkType);
                return true;
            }
        }
        return false;
    }


    /**
     * 改变Surface大小以适应屏幕
     */
    private void changeSurfaceSize() {
        // Fits the video into the display box and resizes both the surface and this view. Example:
        // a 1080x1920 portrait display with 16:9 video uses BEST_FIT. Since dar 0.5625 is less
        // than ar 1.778, dh becomes 1080 / 1.778 = 607.5, and this view becomes 1080x607.
        int sw;
        int sh;
        double dw, dh;
        //获取屏幕的宽高
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        sw = size.x;
        sh = size.y;
        dw = sw;
        dh = sh;
        boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        //如果竖着的
        if (isPortrait) {
            mCurrentSize = SURFACE_BEST_FIT;
        } else {
            mCurrentSize = SURFACE_FILL;
        }
        //如果 竖着 并且 是 横的矩形，說明是錯的 反过来
        // 如果 横着 并且 是 竖的矩形，說明是錯的 反过来
        if ((sw > sh && isPortrait) || (sw < sh && !isPortrait)) {
            dw = sh;
            dh = sw;
        }

        // A zero display or video dimension leaves every layout unchanged.
        if (dw * dh == 0) {
            return;
        }
        if (mVideoWidth * mVideoHeight == 0) {
            return;
        }
        double ar, vw;
        // Equal sample aspect numbers mean square pixels. Otherwise the width is stretched; for
        // example, a visible width of 720 with sar 4:3 gives vw = 960.
        if (mSarDen == mSarNum) {
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / mVideoVisibleHeight;
        } else {
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = (double) vw / mVideoVisibleHeight;
        }
        double dar = dw / dh;

        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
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
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        SurfaceView surface = mSurfaceView;
        // The buffer takes the full frame size. The surface is scaled by full over visible size,
        // so the visible part fills the box and any border beyond it extends past this view.
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        surface.setLayoutParams(lp);
        ViewGroup.LayoutParams frameParams = this.getLayoutParams();
        // This view takes the box size, rounded down.
        frameParams.width = (int) Math.floor(dw);
        frameParams.height = (int) Math.floor(dh);
        this.setLayoutParams(frameParams);
        surface.invalidate();
        this.invalidate();
    }

    @Override
    public void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // A zero width or height is ignored and the previous geometry is kept.
        if (width * height == 0) {
            return;
        }
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visibleHeight;
        mVideoVisibleWidth = visibleWidth;
        mSarNum = sarNum;
        mSarDen = sarDen;
        changeSurfaceSize();
    }

    /**
     * Changes only the index; the cover image is updated on the next fling.
     */
    public void setCurrentViewLinkType(int currentViewLinkType) {
        this.currentViewLinkType = currentViewLinkType;
    }

    /**
     * Without a cover, flings are ignored and return false.
     */
    public void setCover(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * These values are sent as the "Message" extra by sendMessage.
     */
    private int DIMISS_PROGRESS = 0;
    private int SHOW_PROGRESS = 1;

    /**
     * Indicator state leaves this view only as a broadcast; a receiver must filter for action
     * "Protect" and read the int extra "Message".
     */
    private void sendMessage(int message) {
        Intent intent = new Intent();
        intent.setAction("Protect");
        intent.putExtra("Message", message);
        mContext.sendBroadcast(intent);
    }

    public void setPlayerProgressListener(PlayerProgressListener listener) {
        this.playerProgressListener = listener;
    }

    public String changeTime(long time) {
        // A new formatter on each call. GMT avoids any local offset, and minutes wrap past an
        // hour: 3723000 ms (1 h 2 min 3 s) gives "02:03".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(time);
    }


    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    public void setPlayerProgress(int progress) {
        // Converts a percentage to milliseconds, for example 50 of 120000 ms gives 60000. The
        // product is computed as a long. It needs a player from play(), because after stop() the
        // field is null.
        long currentTime = (progress * mediaPlayer.getLength() / 100);
        mediaPlayer.setTime(currentTime);
    }
}
