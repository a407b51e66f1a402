/*
 * Shows the live stream and controls of the camera held by SJCamManager, and finishes at once when
 * there is none. onCreate registers as the camera's event listener and as a disconnect listener,
 * then starts the camera's event listening. It also paints the mode, recording state and
 * resolution the camera already knows; later changes arrive through the OnCameraEventListener
 * callbacks. The player runs the camera's preview URL between onStart and onStop. A "Protect"
 * broadcast toggles a progress view and updates the camera's preview flag. Commands share one
 * reply listener that shows a toast on failure.
 */
package com.lzx.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzx.camera.core.SJCamManager;
import com.lzx.camera.core.SJCamResponse;
import com.lzx.camera.core.SJCamera;
import com.lzx.camera.core.callback.OnCameraDisconnectListener;
import com.lzx.camera.core.callback.OnCameraEventListener;
import com.lzx.camera.core.callback.SJCamResponseListener;
import com.lzx.camera.utils.ToastUtils;
import com.lzx.camera.widget.CamBatteryWidget;
import com.lzx.camera.widget.player.SStreamPlayer;

/**
 * The LY camera's control screen: live view, shutter, photo/video mode, record time and state from
 * the camera's events, battery and resolution, and the ways to its settings and its album.
 */
public class CamControlActivity extends AppCompatActivity implements View.OnClickListener,
        OnCameraEventListener, OnCameraDisconnectListener {
    /**
     * The camera is recording (as the connection found it, then as its events report).
     */
    public static boolean isRecord;

    private SJCamera camera;
    private SStreamPlayer player;
    private View progress;
    private TextView shutter, mode, recordTime, resolution;
    private CamBatteryWidget battery;

    /**
     * The live view's "Protect" broadcast: Message 1 shows the progress, 0 hides it.
     */
    private final BroadcastReceiver protectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing Message extra counts as 0, which hides the progress.
            boolean loading = intent.getIntExtra("Message", 0) == 1;
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            // Preview is marked true only when the progress is hidden and the player is actually
            // playing.
            camera.setPreviewVideo(!loading && player.isPlaying());
        }
    };

    /**
     * A single listener serves every command: a reply whose status is not 0, or an error, shows
     * text_failed; success is silent.
     */
    private final SJCamResponseListener<SJCamResponse> reply = new SJCamResponseListener<SJCamResponse>() {
        @Override
        public void onResponseSuccess(SJCamResponse response) {
            if (!response.isSuccess()) {
                ToastUtils.show(CamControlActivity.this, R.string.text_failed);
            }
        }

        @Override
        public void onResponseError() {
            ToastUtils.show(CamControlActivity.this, R.string.text_failed);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = SJCamManager.getCamera();
        // Calling finish() inside onCreate makes Android skip onStart through onStop and go
        // straight to onDestroy, so only onDestroy has to handle a null camera.
        if (camera == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_cam_control);
        player = findViewById(R.id.live_player);
        progress = findViewById(R.id.live_progress);
        shutter = findViewById(R.id.btn_shutter);
        mode = findViewById(R.id.btn_mode);
        recordTime = findViewById(R.id.tv_record_time);
        resolution = findViewById(R.id.tv_resolution);
        battery = findViewById(R.id.iv_battery);
        for (int id : new int[]{R.id.btn_shutter, R.id.btn_mode, R.id.btn_settings, R.id.btn_album}) {
            findViewById(id).setOnClickListener(this);
        }
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(protectReceiver, new IntentFilter("Protect"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(protectReceiver, new IntentFilter("Protect"));
        }
        // The listener is set before startCameraEventlistener, so events reported right after
        // starting already reach this screen.
        camera.setCameraEventListener(this);
        camera.addCameraDisconnectListener(this);
        camera.startCameraEventlistener();
        // The mode can still be -1 here; any value other than 0 shows the video texts.
        onModeChange(camera.getCameraMode());
        onRecordingChange(isRecord);
        camera.syncCameraResolutionChange();
    }

    @Override
    protected void onStart() {
        super.onStart();
        player.onStart();
        // The stream restarts each time the screen becomes visible; onStop stops it and clears the
        // preview flag.
        player.play(camera.getPreviewVideoUrl(), camera);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stop();
        player.onStop();
        camera.setPreviewVideo(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // The receiver is only registered after the null check in onCreate, so it is only
            // unregistered under the same condition.
            unregisterReceiver(protectReceiver);
            camera.setCameraEventListener(null);
            camera.removeCameraDisconnectListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_shutter) {
            camera.shutter(false, reply);
        } else if (id == R.id.btn_mode) {
            // Toggles between 0 and 1; a mode of -1 is sent as 0.
            camera.changeCameraMode(camera.getCameraMode() == 0 ? 1 : 0, reply);
        } else if (id == R.id.btn_settings) {
            startActivity(new Intent(this, CamSettingsActivity.class));
        } else if (id == R.id.btn_album) {
            startActivity(new Intent(this, CamAlbumActivity.class));
        }
    }

    @Override
    public void onCameraEvent(int event) {
        // Event 9 restarts the stream with the camera's current preview URL, event 16 shows the
        // failure toast, and all other events are ignored.
        if (event == 9) {
            player.play(camera.getPreviewVideoUrl(), camera);
        } else if (event == 16) {
            ToastUtils.show(this, R.string.text_failed);
        }
    }

    @Override
    public void onRecordTimeChange(String time) {
        recordTime.setText(time);
    }

    @Override
    public void onRecordingChange(boolean recording) {
        // isRecord is static, so the last known state outlives this instance and onModeChange can
        // apply it again.
        isRecord = recording;
        recordTime.setVisibility(recording ? View.VISIBLE : View.GONE);
        if (!recording) {
            recordTime.setText("");
        }
        // In mode 0 the shutter shows the photo text whatever the recording state; otherwise it
        // shows stop while recording and record when idle.
        shutter.setText(camera.getCameraMode() == 0 ? R.string.cam_shutter_photo : recording ? R.string.cam_shutter_stop : R.string.cam_shutter_record);
        // The mode cannot be changed while a recording runs.
        mode.setEnabled(!recording);
    }

    @Override
    public void onBatteryChange(int level) {
        battery.setBatteryLevel(level);
    }

    @Override
    public void onModeChange(int cameraMode) {
        mode.setText(cameraMode == 0 ? R.string.cam_mode_photo : R.string.cam_mode_video);
        // Applies the recording state again because the shutter text depends on the mode.
        onRecordingChange(isRecord);
    }

    @Override
    public void onResolutionChange(String text) {
        resolution.setText(text);
    }

    @Override
    public void onCameraDisconnectListener() {
        ToastUtils.show(this, R.string.conn_cam_fail);
        finish();
    }
}
