/*
 * An activity that plays one video path, received in the "path" extra, in a DemoQSVideoView and
 * lets the user cycle among four decoder back-ends. onCreate turns local paths into file URIs and
 * starts playback with decoder type 3. The switch button steps currentType, releases the view,
 * waits two seconds behind a progress dialog, and then replays through chooseDecodeType. Leaving
 * the screen, pressing back or pressing any non-volume key releases the video view.
 */
package com.lzx.camera.widget.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzx.camera.R;
import com.lzx.camera.gpsplayer.DisplayUtils;

import java.io.File;

import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.media.AndroidMedia;
import org.song.videoplayer.media.BaseMedia;
import org.song.videoplayer.media.IjkExoMedia;
import org.song.videoplayer.media.IjkMedia;

public class VideoViewPlayer extends AppCompatActivity {
    @Bind(R.id.changedecord)
    TextView changedecord;
    @Bind(R.id.videoView)
    DemoQSVideoView videoView;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    private String path;
    private ProgressDialog progressDialog;

    private int currentType = 3;// 默认是IjkPlayer

    /**
     * Use this launcher so the path travels under the "path" key that onCreate reads.
     */
    public static void startActivity(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoViewPlayer.class);
        intent.putExtra("path", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        ButterKnife.bind(this);
        DisplayUtils.setStatusBar(this, getResources().getColor(R.color.uvv_black));
        path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            path = Uri.fromFile(new File(path)).toString();
        }
        initView();
    }

    private void initView() {
        chooseDecodeType(currentType);
    }


    /**
     * Releases the current playback first, so switching decoders does not leave the previous
     * engine running. It then sets the decoder class before setUp and enables caching before play.
     */
    private void play(String url, Class<? extends BaseMedia> cls) {
        videoView.release();
        videoView.setDecodeMedia(cls);
        videoView.setUp(url, "");
        videoView.openCache();
        videoView.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released rather than paused, so returning to the activity does not resume it
        // by itself.
        videoView.release();

    }

    @OnClick({R.id.iv_back,R.id.changedecord})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.changedecord:
                currentType++;

                // Cycles 0 to 3 and wraps. Starting from the default 3, the first tap gives 0
                // (AndroidMedia), then 1, 2, 3 and back to 0.
                if (currentType > 3) {
                    currentType = 0;
                }
                videoView.release();
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.tips),
                        getResources().getString(R.string.exchange_decord));
                // The Handler is created on the UI thread, so after 2000 ms the dialog is
                // dismissed and the new decoder starts on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        chooseDecodeType(currentType);
                    }
                }, 2000);
                break;
            //返回按钮 关闭播放
            case R.id.iv_back:
                // Releases only if playback is active, then closes the activity either way.
                if (videoView.isPlaying()) {
                    videoView.release();
                }
                finish();
                break;
        }
    }

    private void chooseDecodeType(int type) {
        switch (type) {
            case 0:
                play(path, AndroidMedia.class);
                break;
            case 1:
                play(path, IjkExoMedia.class);
                break;
            case 2:
                play(path, ExoMedia.class);
                break;
            case 3:
                play(path, IjkMedia.class);
                break;
            // Values outside 0 to 3 start no playback.
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go straight to default handling, so they change the volume without stopping
        // the video. Every other key releases playback before default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP://声音键
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return super.onKeyDown(keyCode, event);
            default:
                break;
        }
        videoView.release();
        return super.onKeyDown(keyCode, event);
    }


}
