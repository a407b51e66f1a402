/*
 * Base for a Wi-Fi camera: subclasses implement the abstract commands, while this class keeps the
 * reported state (mode, preview flag, settings list). It passes changes to one event listener, one
 * config-refresh listener and any number of disconnect listeners. Every listener call is posted
 * through mHandler, which this class never assigns. A subclass must therefore set it before any
 * sync, post or event method runs, and callbacks then land on the main thread. The list built by
 * setCameraParams marks the connection and stores the current values: syncSettingDefaultValue
 * writes them by command code, and getCurrentResolution reads them for the current mode.
 */
package com.lzx.camera.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lzx.camera.R;
import com.lzx.camera.core.callback.OnCameraDisconnectListener;
import com.lzx.camera.core.callback.OnCameraEventListener;
import com.lzx.camera.core.callback.OnConnectionCameraListener;
import com.lzx.camera.core.callback.OnRefreshCameraConfigListener;
import com.lzx.camera.core.callback.SJCamResponseListener;
import com.lzx.camera.core.callback.SStreamPlayerChangeListener;
import com.lzx.camera.model.MediaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import m.mifan.acase.core.CaseManager;
import m.mifan.acase.core.Chip;

/**
 * A Wi-Fi camera of the LY family: commands, its settings list, and the state it reports to the
 * control screen (mode, recording, battery, resolution).
 */
public abstract class SJCamera {

    public enum MediaType {
        PHOTO, VIDEO, Emergency_Video, ALL
    }

    /**
     * Handed to setCameraParams with what the connection learned about the camera.
     */
    public static class ResolutionInterceptor {
        private final CameraInfoModel cameraInfoModel;

        public ResolutionInterceptor(CameraInfoModel cameraInfoModel) {
            this.cameraInfoModel = cameraInfoModel;
        }
    }

    protected CameraHandler mHandler;
    protected boolean isDoublecam;
    protected boolean HasSDCard;
    protected int shutterType;
    protected boolean shutterFinish = true;

    /**
     * Stays -1 until a subclass calls syncCamMode.
     */
    private int cameraMode = -1;
    private boolean previewVideo;
    private List<SJCameraSettingItem> cameraParams;
    private OnCameraEventListener cameraListener;
    private OnRefreshCameraConfigListener refreshConfigListener;
    /**
     * A copy-on-write list lets a listener remove itself while dispatchLostConnection is
     * iterating.
     */
    private final List<OnCameraDisconnectListener> disconnectListeners = new CopyOnWriteArrayList<>();

    /**
     * The phone is on an LY camera's Wi-Fi (the route address CaseManager maps to Chip.Ly).
     */
    public static boolean isConnectionCamWifi(Context context) {
        return CaseManager.getCaseChipByRouteIp(context, true) == Chip.Ly;
    }

    public static void setUseCameraModel(Context context, String model) {
        // Saved asynchronously with apply() in the private "sjcamera" preferences, under the key
        // "camera_model".
        context.getSharedPreferences("sjcamera", Context.MODE_PRIVATE).edit().putString("camera_model", model).apply();
    }

    public abstract void connection(Context context, OnConnectionCameraListener listener);

    public abstract void getSDCardFreeSpace();

    public abstract void startCameraEventlistener();

    public abstract void sendCmdChangePlayerUI(int direction);

    public abstract void setPlayerChangeListener(SStreamPlayerChangeListener listener);

    public abstract void shutter(boolean isCapture, SJCamResponseListener<SJCamResponse> listener);

    public abstract void refreshBatteryStatus();

    public abstract void changeResolution(int index, SJCamResponseListener<SJCamResponse> listener);

    public abstract void changeCameraMode(int mode, SJCamResponseListener<SJCamResponse> listener);

    public abstract void setting(String cmd, String command, SJCamResponseListener<SJCamResponse> listener, boolean needRefreshStream);

    public abstract void syncCameraClock();

    public abstract void reSetCamera(SJCamResponseListener listener);

    public abstract void formatCameraSDCard(SJCamResponseListener listener);

    public abstract void setCameraWifi(String ssid, String pwd, SJCamResponseListener<SJCamResponse> listener);

    public abstract void shutdown();

    public abstract String getPreviewVideoUrl();

    public abstract void release();

    public abstract void deleteMediaFile(String file, SJCamResponseListener<SJCamResponse> listener);

    public abstract boolean deleteMediaFile(String file);

    public abstract void getMediaList(MediaType type, SJCamResponseListener<List<MediaModel>> listener);

    public abstract void refresh();

    public abstract int getCameraChip();

    public abstract Bundle getCameraExInfo();

    /**
     * Subclasses send the lock command.
     */
    public void fileLock(String path, boolean isLock, SJCamResponseListener<SJCamResponse> listener) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Connected: a connection built the settings list.
     */
    public boolean isConnection() {
        // Only setCameraParams assigns cameraParams, so this becomes true once a connection has
        // built the list.
        return cameraParams != null;
    }

    /**
     * 0 photo, 1 video; -1 before the first mode change.
     */
    public int getCameraMode() {
        return cameraMode;
    }

    protected void syncCamMode(int mode) {
        cameraMode = mode;
    }

    public boolean isPreviewVideo() {
        return previewVideo;
    }

    public void setPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
    }

    public void setCameraEventListener(OnCameraEventListener listener) {
        cameraListener = listener;
    }

    protected boolean hasCameraListener() {
        return cameraListener != null;
    }

    public void addCameraDisconnectListener(OnCameraDisconnectListener listener) {
        disconnectListeners.add(listener);
    }

    public void removeCameraDisconnectListener(OnCameraDisconnectListener listener) {
        disconnectListeners.remove(listener);
    }

    public void setRefreshConfigListener(OnRefreshCameraConfigListener listener) {
        refreshConfigListener = listener;
    }

    protected void sendCamEvent(int event) {
        mHandler.sendCamEvent(event, null);
    }

    /**
     * On the main thread: the data to ok, or an error to err.
     */
    protected <T> void postResponseListener(final SJCamResponseListener<T> ok, final T data, final SJCamResponseListener err) {
        // Runs later on the main thread, not before this method returns; a null listener is
        // skipped.
        mHandler.post(() -> {
            if (ok != null) {
                ok.onResponseSuccess(data);
            }
            if (err != null) {
                err.onResponseError();
            }
        });
    }

    /**
     * @param where which report it came from (for the log)
     */
    protected void syncRecordingStatusWhere(final boolean recording, int where) {
        log(Log.DEBUG, "recording=" + recording + " where=" + where);
        // The listener is read when the post runs, so clearing it in the meantime drops the
        // update.
        mHandler.post(() -> {
            if (cameraListener != null) cameraListener.onRecordingChange(recording);
        });
    }

    protected void syncCameraBatteryChange(final int level) {
        mHandler.post(() -> {
            if (cameraListener != null) cameraListener.onBatteryChange(level);
        });
    }

    protected void syncCameraModeChange() {
        // cameraMode is read when the post runs, so a syncCamMode made in between wins.
        mHandler.post(() -> {
            if (cameraListener != null) cameraListener.onModeChange(cameraMode);
        });
    }

    public void syncCameraResolutionChange() {
        mHandler.post(() -> {
            SJCameraSettingItem item = getCurrentResolution();
            int index = item == null ? -1 : item.getDefaultId();
            // The index is -1 when there is no item or no option matches its value, and then
            // nothing is shown. Example: in mode 0 with 1002 options whose commands are "0" and
            // "1", a default of "1" shows the second option's text.
            if (cameraListener != null && index >= 0) cameraListener.onResolutionChange(item.list.get(index).value);
        });
    }

    /**
     * Package-private entry points that CameraHandler calls on the main thread.
     */
    void dispatchCameraEvent(int event) {
        if (cameraListener != null) cameraListener.onCameraEvent(event);
    }

    void dispatchRecordTime(String time) {
        if (cameraListener != null) cameraListener.onRecordTimeChange(time);
    }

    void dispatchLostConnection() {
        for (OnCameraDisconnectListener listener : disconnectListeners) {
            listener.onCameraDisconnectListener();
        }
    }

    protected void log(int priority, String msg) {
        // The log tag is the runtime subclass's simple name.
        Log.println(priority, getClass().getSimpleName(), msg);
    }

    /**
     * Builds and keeps the camera's settings list (getCameraParams): the camera's menus fill the
     * option lists afterwards; the card, reset, Wi-Fi and about rows carry their own.
     */
    protected List<SJCameraSettingItem> setCameraParams(Context context, CameraInfoModel cameraInfoModel, ResolutionInterceptor interceptor) {
        // Header rows are type -1 with a null command. The camera's rows have no options yet, so
        // their getDefaultId stays -1 until the menus fill them.
        List<SJCameraSettingItem> list = new ArrayList<>();
        list.add(new SJCameraSettingItem(-1, null, context.getString(R.string.cam_settings_video)));
        list.add(new SJCameraSettingItem(0, "2002", context.getString(R.string.cam_settings_video_resolution)));
        list.add(new SJCameraSettingItem(0, "2003", context.getString(R.string.cam_settings_loop_recording)));
        list.add(new SJCameraSettingItem(0, "2005", context.getString(R.string.cam_settings_exposure)));
        list.add(new SJCameraSettingItem(1, "2006", context.getString(R.string.cam_settings_motion_detection)));
        list.add(new SJCameraSettingItem(1, "2007", context.getString(R.string.cam_settings_record_audio)));
        list.add(new SJCameraSettingItem(-1, null, context.getString(R.string.cam_settings_photo)));
        list.add(new SJCameraSettingItem(0, "1002", context.getString(R.string.cam_settings_photo_resolution)));
        list.add(new SJCameraSettingItem(-1, null, context.getString(R.string.cam_settings_camera)));
        list.add(item(4, "3004", context.getString(R.string.cam_settings_wifi), context.getString(R.string.cam_settings_wifi_tips)));
        list.add(item(5, "3010", context.getString(R.string.cam_settings_format), context.getString(R.string.cam_settings_format_tips)));
        list.add(item(6, "3011", context.getString(R.string.cam_settings_reset), context.getString(R.string.cam_settings_reset_tips)));
        // item turns a null version into "" for the option text, but the stored value stays null.
        list.add(item(3, "3012", context.getString(R.string.cam_settings_firmware), cameraInfoModel.getFirVersion()));
        list.add(new SJCameraSettingItem(-1, null, context.getString(R.string.cam_settings_about)));
        list.add(item(8, "1", context.getString(R.string.cam_settings_website), context.getString(R.string.service_website)));
        list.add(item(8, "2", context.getString(R.string.cam_settings_phone), context.getString(R.string.service_phone)));
        // Assigning the list makes isConnection true.
        cameraParams = list;
        return list;
    }

    private static SJCameraSettingItem item(int type, String cmd, String title, String value) {
        SJCameraSettingItem item = new SJCameraSettingItem(type, cmd, title);
        // The single option has command "0", so getDefaultId matches only when the value is "0".
        // Example: a firmware value "V1" gives the option ("V1", "0"), a default of "V1", and an
        // index of -1.
        item.setListValues(Collections.singletonList(value == null ? "" : value));
        item.setDefaultValue(value);
        return item;
    }

    public List<SJCameraSettingItem> getCameraParams() {
        return cameraParams;
    }

    protected void syncSettingDefaultValue(Map<String, String> values) {
        for (Map.Entry<String, String> value : values.entrySet()) {
            syncSettingDefaultValue(value.getKey(), value.getValue());
        }
    }

    protected void syncSettingDefaultValue(String cmd, String value) {
        // Before a connection, nothing is stored and no refresh is posted.
        if (cameraParams == null) {
            return;
        }
        for (SJCameraSettingItem item : cameraParams) {
            // Type 8 rows are skipped, so a camera value sent under code "1" or "2" cannot
            // overwrite the website or phone address.
            if (cmd.equals(item.cmd) && item.type != 8) {
                item.setDefaultValue(value);
            }
        }
        // One refresh is posted per call, so the Map overload posts one per entry.
        mHandler.post(() -> {
            if (refreshConfigListener != null) refreshConfigListener.onRefreshCameraConfig();
        });
    }

    /**
     * The resolution setting of the current mode: photo (1002) in mode 0, else video (2002).
     */
    protected SJCameraSettingItem getCurrentResolution() {
        // Mode 1 and mode -1 both pick the video resolution.
        String cmd = cameraMode == 0 ? "1002" : "2002";
        if (cameraParams != null) {
            for (SJCameraSettingItem item : cameraParams) {
                if (cmd.equals(item.cmd)) return item;
            }
        }
        return null;
    }

    /**
     * Returns null when the current mode has no resolution row.
     */
    protected List<SJCameraSettingItem.Items> getResolution() {
        SJCameraSettingItem item = getCurrentResolution();
        return item == null ? null : item.list;
    }
}
