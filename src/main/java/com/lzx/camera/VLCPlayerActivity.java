/*
 * Plays a stream or file in an OnLineSStreamPlayer view, with a play/stop button, seek bar, time
 * labels and a full-screen toggle. Callers launch it through startActivity, which puts the path
 * and online flag in the Intent that onCreate reads; onStart then calls startPlay, which begins
 * playback and attaches progress, finish and seek listeners. Those listeners post message codes to
 * a main-looper Handler, so their view updates run in handleMessage on the UI thread. Full-screen
 * switching changes orientation, window flags and control margins, while onStop, onDestroy, the
 * back button and most key presses stop playback.
 */
package com.lzx.camera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzx.camera.gpsplayer.DisplayUtils;
import com.lzx.camera.widget.player.PlayerInfor;
import com.lzx.camera.widget.player.PlayerProgressListener;
import com.lzx.camera.widget.player.PlayerStateListener;
import com.lzx.camera.widget.vlc.OnLineSStreamPlayer;

import java.lang.reflect.Method;

public class VLCPlayerActivity extends AppCompatActivity {
    @Bind(R.id.iv_play_stop_start)
    ImageView ivPlayStop;
    @Bind(R.id.play_layout)
    LinearLayout playLayoutControl;
    @Bind(R.id.seekbar)
    SeekBar seekBar;
    @Bind(R.id.player_text)
    TextView playerText;
    @Bind(R.id.player_toatal_text)
    TextView playerTotalText;
    @Bind(R.id.iv_full)
    ImageView ivFull;
    @Bind(R.id.title_layout)
    RelativeLayout titleLayout;
    @Bind(R.id.back_btn)
    ImageView backBtn;
    /**
     * The player view; its pause() and play() return booleans that onViewClicked uses to decide
     * which branch ran.
     */
    @Bind(R.id.vlc_player)
    OnLineSStreamPlayer mPlayer;

    /**
     * Starts as "" and is replaced in onCreate by the Intent extra; onViewClicked only restarts
     * playback when it is not "".
     */
    private String path = "";
    private boolean isOnline;
    /**
     * True while the title bar and control bar are visible; each tap on the player flips it.
     */
    private boolean showControl = true;
    /**
     * Counter for message 6: it starts at 0 and grows by one per second once that message loop
     * runs.
     */
    int tickCount = 0;
    /**
     * Bound to the main looper, so whatever thread sends a message, handleMessage touches the
     * views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_PROGRESS:
                    PlayerInfor playerInfor = (PlayerInfor) msg.obj;
                    // A progress of 0 is ignored, so a progress update never rewinds the bar. Only
                    // PLAYER_FINISH or the stop branch resets it to 0.
                    if (playerInfor.getProgress() != 0) {
                        seekBar.setProgress(playerInfor.getProgress());
                        seekBar.setSecondaryProgress(playerInfor.getProgress());
                    }
                    String text = playerInfor.getCurrentTime();
                    if (!"00:00".equals(text)) {
                        playerText.setText(text);
                    }
                    System.out.println("===========" + playerInfor.getCurrentTime());
                    // The total time label is set on every update, with no filtering, unlike the
                    // current time above.
                    playerTotalText.setText(playerInfor.getTotalTime());
                    break;
                case START_PLAYER:
                    ivPlayStop.setImageResource(R.mipmap.uvv_stop_btn);
                    break;
                case STOP_PLAYER:
                    ivPlayStop.setImageResource(R.mipmap.uvv_player_player_btn);
                    break;
                // Pauses first, forces landscape and drops the control bar's bottom margin to 0.
                // setFullScreen then calls restart when the player reports it is not playing, as
                // after the pause here.
                case PLAYER_FULL:
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    Log.d("45132131", "handleMessage:  ---------------------  切换横屏");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setFullScreen(true);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playLayoutControl.getLayoutParams();
                    params.bottomMargin = 0;
                    playLayoutControl.setLayoutParams(params);
                    break;
                // Mirrors PLAYER_FULL for portrait: the bottom margin goes back to 100 and the
                // title's top margin is set to 50, both in pixels because LayoutParams margins are
                // pixels.
                case PLAYER_EXIT_FULL:
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    Log.d("45132131", "handleMessage:  ---------------------  切换竖屏");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setFullScreen(false);
                    RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) playLayoutControl.getLayoutParams();
                    controlParams.bottomMargin = 100;
                    playLayoutControl.setLayoutParams(controlParams);
                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                    titleParams.topMargin = 50;
                    titleLayout.setLayoutParams(titleParams);
                    break;
                case PLAYER_FINISH:
                    seekBar.setProgress(0);
                    playerText.setText("00:00");
                    ivPlayStop.setImageResource(R.mipmap.uvv_player_player_btn);
                    break;
                // Each run sets the bar to tickCount, increments it and schedules itself again in
                // 1000 ms, so once sent it repeats with no stop shown here; after three runs the
                // bar has shown 0, 1 and 2.
                case 6:
                    seekBar.setProgress(tickCount);
                    tickCount++;
                    handler.sendEmptyMessageDelayed(6, 1000);
                    break;
            }
        }
    };

    /**
     * The extra keys "path" and "IsOnline" must match those onCreate reads; a missing "IsOnline"
     * reads as true there.
     */
    public static void startActivity(Context context, String path, boolean isOnline) {
        Intent live = new Intent(context, VLCPlayerActivity.class);
        live.putExtra("path", path);
        live.putExtra("IsOnline", isOnline);
        context.startActivity(live);
    }

    /**
     * The handler's message codes. Case 6 has no constant and is sent only as a literal.
     */
    private static final int CHANGE_PROGRESS = 0, START_PLAYER = 1, STOP_PLAYER = 2, PLAYER_FULL = 3, PLAYER_EXIT_FULL = 4, PLAYER_FINISH = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlc_layout);
        ButterKnife.bind(this);
        // Sets the status bar to black and tints the seek bar's track and thumb white.
        DisplayUtils.setStatusBar(this, getResources().getColor(R.color.uvv_black));
        path = getIntent().getStringExtra("path");
        isOnline = getIntent().getBooleanExtra("IsOnline", true);
        Log.d("1235465", "onCreate:  ------------------  " + path);
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Stops playback only if it is running, then closes the activity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                finish();
            }
        });

        // Tapping the video toggles both bars; INVISIBLE keeps their layout space, so the video
        // does not shift.
        mPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showControl) {
                    showControl = false;
                    titleLayout.setVisibility(View.INVISIBLE);
                    playLayoutControl.setVisibility(View.INVISIBLE);
                } else {
                    showControl = true;
                    titleLayout.setVisibility(View.VISIBLE);
                    playLayoutControl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlayer.onStart();
        // This runs on every return to the foreground. onStop stops rather than pauses, so
        // playback always starts again from the path and listeners are attached again.
        startPlay();
    }

    /*播放/暂停与全屏切换*/
    @OnClick({R.id.iv_play_stop_start, R.id.iv_full})
    public void onViewClicked(View view) {
        // The play button tries, in order: pause; if pause fails but playback runs, a full stop
        // with labels reset to 00:00; else resume with play(); else a fresh start from path. So a
        // playing video is paused by the first tap and resumed by the second.
        switch (view.getId()) {
            case R.id.iv_play_stop_start:
                if (mPlayer.pause()) {
                    handler.sendEmptyMessage(STOP_PLAYER);
                } else if (mPlayer.isPlaying()) {
                    Log.d("1235465", "onViewClicked:  -------------  stop");
                    stopPlay();
                    seekBar.setProgress(0);
                    playerText.setText("00:00");
                    playerTotalText.setText("00:00");
                    handler.sendEmptyMessage(STOP_PLAYER);
                } else if (mPlayer.play()) {
                    handler.sendEmptyMessage(START_PLAYER);
                } else {
                    Log.d("1235465", "onViewClicked:  -------------  start");
                    if (!path.equals("")) {
                        Log.d("1235465", "onViewClicked:  -----2--------  start");
                        startPlay();
                    }
                }
                break;
            // Toggles on the player's own full-screen state: the icon, player mode, window and
            // orientation change together, and the navigation bar is hidden or shown only when the
            // device has one.
            case R.id.iv_full:
                if (mPlayer.isFullScreen()) {
                    ivFull.setImageResource(R.mipmap.uvv_player_scale_btn);
                    mPlayer.exitFull();
                    handler.sendEmptyMessage(PLAYER_EXIT_FULL);
                    if (checkDeviceHasNavigationBar(this)) {
                        showBottomUIMenu();
                    }
                } else {
                    ivFull.setImageResource(R.mipmap.uvv_star_zoom_in);
                    mPlayer.setPlayerFull();
                    handler.sendEmptyMessage(PLAYER_FULL);
                    if (checkDeviceHasNavigationBar(this)) {
                        hideBottomUIMenu();
                    }
                }
                break;
        }
    }

    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void startPlay() {

        // Called from onStart each time, so listeners are replaced on every start rather than
        // added twice.
        if (mPlayer == null) return;
        mPlayer.play(path, isOnline, this);
        mPlayer.setPlayerProgressListener(new PlayerProgressListener() {
            @Override
            public void setProgress(int percent, String currentTime, String totalTime) {
                Log.d("1231321546", "setProgress:  ----------------  " + percent);
                // The progress callback wraps its three values in a PlayerInfor so handleMessage
                // can update all three views from one message.
                Message message = new Message();
                message.what = CHANGE_PROGRESS;
                PlayerInfor playerInfor = new PlayerInfor(currentTime, totalTime, percent);
                message.obj = playerInfor;
                handler.sendMessage(message);
            }
        });
        mPlayer.setPlayerStateListener(new PlayerStateListener() {
            @Override
            public void isFinish(boolean isFinish) {
                // Only a true finish resets the UI; a false call is ignored.
                if (isFinish) {
                    handler.sendEmptyMessage(PLAYER_FINISH);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            /**
             * start seekbar
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            /**
             * end seekbar
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking only applies while playing: it pauses, sets the player to the bar's
                // value (a percent, since the maximum is 100) and restarts. Releasing at 40 calls
                // setPlayerProgress(40); a drag while paused moves the bar but not the player.
                if (mPlayer.isPlaying()) {
                    Log.d("45132131", "onStopTrackingTouch:  ----------------  拖动进度条   " + seekBar.getProgress());
                    mPlayer.pause();
                    mPlayer.setPlayerProgress(seekBar.getProgress());
                    mPlayer.restart();
                }
            }
        });
        // A maximum of 100 matches the percent that the progress listener reports.
        seekBar.setMax(100);
        // Shows the stop icon right away, before any progress arrives.
        handler.sendEmptyMessage(START_PLAYER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks for null because a view-binding failure would leave mPlayer unset.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * 设置全屏
     */

    private void setFullScreen(boolean enable) {
        // Entering full screen sets FLAG_FULLSCREEN through the window attributes and lets the
        // layout extend past the screen decorations with FLAG_LAYOUT_NO_LIMITS.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // AND with the inverted bit clears only FLAG_FULLSCREEN and keeps every other window
            // flag.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Resumes a player paused by PLAYER_FULL or PLAYER_EXIT_FULL, so switching mode does not
        // leave the video stopped.
        if (!mPlayer.isPlaying()) {
            mPlayer.restart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping rather than pausing means onStart always begins a new play from path.
        if (mPlayer.isPlaying()) {
            stopPlay();
        }
    }

    /**
     * 判断设备是否有虚拟导航栏
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        // Reads the framework resource config_showNavigationBar first; a missing resource leaves
        // the result false.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The system property qemu.hw.mainkeys overrides the resource: "1" means hardware keys and
        // gives false, "0" gives true. Any other value, or a reflection failure caught below,
        // keeps the resource's answer.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        Log.d("4152312313", "hideBottomUIMenu:  -------------------   隐藏");
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 显示虚拟按键
     */
    protected void showBottomUIMenu() {
        //显示虚拟按键
        View decorView = getWindow().getDecorView();
        // Replacing the flags with layout-only ones clears HIDE_NAVIGATION and FULLSCREEN, so the
        // bars show again while content keeps laying out behind them.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys pass straight through without touching playback.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return super.onKeyDown(keyCode, event);
        }
        // Any other key, the back key included, stops playback first if it is running, then takes
        // the default handling.
        if (mPlayer.isPlaying()) {
            stopPlay();
        }
        return super.onKeyDown(keyCode, event);
    }
}
