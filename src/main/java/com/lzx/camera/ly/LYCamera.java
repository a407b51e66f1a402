/*
 * Drives a networked camera through a command protocol object and a separate event socket.
 * connection() runs a blocking handshake on the protocol's executor. The handshake checks the item
 * names and model, reads version, live-view links, card state and current setting values, builds
 * the setting items, and posts success or error back through mHandler. User actions such as
 * shutter, mode change, settings, delete, lock and WiFi send asynchronous commands whose callbacks
 * update base-class state, send numbered camera events and notify listeners. Pushed events arrive
 * through onReadData from the socket and through onResponseCallback from the protocol. Several XML
 * pull parsers turn the camera's replies into maps and lists.
 */
package com.lzx.camera.ly;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.lzx.camera.App;
import com.lzx.camera.CamControlActivity;
import com.lzx.camera.PreferencesTranslate;
import com.lzx.camera.R;
import com.lzx.camera.core.CameraHandler;
import com.lzx.camera.core.CameraInfoModel;
import com.lzx.camera.core.SJCamResponse;
import com.lzx.camera.core.SJCamera;
import com.lzx.camera.core.SJCameraSettingItem;
import com.lzx.camera.core.SocketHelper;
import com.lzx.camera.core.callback.OnConnectionCameraListener;
import com.lzx.camera.core.callback.SJCamResponseListener;
import com.lzx.camera.core.callback.SStreamPlayerChangeListener;
import com.lzx.camera.model.MediaModel;
import com.lzx.camera.utils.Console;
import com.lzx.camera.utils.SJCamTools;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * 相机相关命令封装
 */
public class LYCamera extends SJCamera implements ResponseCallback , SocketHelper.SocketListener{
    /**
     * Static, so it is shared by every instance; getMediaList overwrites it with the listener of
     * the most recent request.
     */
    private static SJCamResponseListener<List<MediaModel>> mediaListListener;

    /**
     * 是否中断解析视频文件列表
     */
    public static boolean IsInterrupt = false;

    /**
     * Numeric command codes sent through mProtocol and matched against the integer command of
     * replies in onResponseCallback and onReadData; the NOTIFICATION_* values are status numbers
     * carried inside a CAMERA_ACTION_NOTIFICATION (3020) message, not commands of their own.
     */
    public interface Cmd {
        /**
         * Setting items and parsed setting maps use these codes as strings, such as "3009" and
         * "2002" in syncConnection, so changing a value here also changes which map keys match.
         */
        int CAMERA_ACTION_NOTIFICATION = 3020, // 设备事件通知
                CAPTURE = 1001,     // 拍照
                SET_PHOTO_RESOLUTION = 1002, // 设置拍照分辨率

                Card_Status = 3024,//获取卡状态
                RECORD = 2001,      // 录制视频
                SET_VIDEO_RESOLUTION = 2002, // 设置录制视频分辨率

                DELETE_FILE = 4003, // 删除媒体文件
                NOTIFICATION_RECORD_TIMELAPSE_START = 1,      //时间延时摄影开始
                NOTIFICATION_RECORD_RECORD_TIMELAPSE_STOP = 2,   //时间延时摄影结束
                NOTIFICATION_RECORD_START = 8,               //录制视频开始
                NOTIFICATION_RECORD_STOP = 9,                //录制视频结束
                NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_START = 10, //定格延时摄影开始
                NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_STOP = 11,  //定格延时摄影结束
                GET_CAMERA_MEDIA_FILES = 3015, // 获取相机存储的媒体文件数据
                GET_BATTERY = 3019, // 获取相机电量
        GET_DISK_SPACE = 3017,//获取SD卡大小

        SET_WIFI_SSID = 3003, // 设置WiFi名称
                SET_WIFI_PASSWORD = 3004, // 设置WiFi连接密码

                GET_VERSION = 3012, // 获取版本号
                GET_TV_MODE = 3009, // 获取TV制式
                GET_DEVICEID = 3027,
                GET_MODEL=3037,
                GET_ALLSETTING_VALUE = 3014, //获取所有设置的默认值
                RECORD_TIME_NOTIFICATION = 8008, // 录像时长通知
                SET_DATE = 3005, // 设置日期
        SET_TIME = 3006, // 设置时间

        SET_DATA = 3005,

        MODE_CHANGE = 3001, // 模式切换

        LIVE_VIEW = 2015, //此协议用于切换码流
        RECORD_TIME = 2016,//获取录制时间
        GetLIVEVIEW_FMT = 2019,//获取实时预览链接

        GET_VIDEO_RESOLUTIONList = 3030,//获取视频分辨率列表

        FORMATSDCARD = 3010,//格式化SD卡

        RESET = 3011,//恢复默认

        SAVE_SETTING = 3021,//保存

        SHUTDOWN = 8006,//关闭

        GET_AllItemList = 3031,//获取列表

        GET_WIFI_INFO = 3029;//获取wifi



    }

    public static final String THUMB_SUFFIX = "?custom=1&cmd=4001";

    public static final int REFRESH_NEED_STREAM = 20000;

    /**
     * Passed to the SocketHelper built in startCameraEventlistener, together with the camera host
     * and port 3333.
     */
    private static final int EVENT_REC_TIMEOUT = 100000;

    /**
     * Used by parseMediaList2: group 1 is the link target, group 2 the bold file name, and groups
     * 3 and 4 the first two right-aligned cells, mapped in that order to path, name, size and
     * time. The groups are lazy, so each match stops at the first closing text that follows.
     */
    private static final String LY_MEDIA_PARSER = "<tr><td><a href=\"(.*?)\"><b>(.*?)</b></a><td align=right>(.*?)<td align=right>(.*?)<td align=right><a href=";

    /**
     * Set only in connection(); the two handlers and sendMessage read it, so connection() must run
     * before any of them fires.
     */
    private Context mContext;
    /**
     * Created once in the constructor. Overloads that take a listener report later through the
     * callback; overloads without one return an LYCamResponse directly, and callers here treat
     * null as a failed request.
     */
    private final LYCameraProtocol mProtocol;
    /**
     * Receives errors from mismatchHandler; it is assigned in connection() before the handshake
     * task starts, so a mismatch found in syncConnection always has a target.
     */
    private OnConnectionCameraListener mListener;
    private OnConnectionCameraListener onConnectionCameraListener;
    /**
     * Filled from LYCameraProtocol.URL_PHOTO or URL_VIDEO after a successful mode change. Those
     * static fields are set by parseIsDoubleCam, so the value stays null until a mode switch
     * succeeds.
     */
    private String mPreVideoUrl;

    /**
     * Told isFinish(true) when command 3028 completes, whether the reply succeeded or failed.
     */
    private SStreamPlayerChangeListener listener;

    /**
     * The event socket. It is created lazily by startCameraEventlistener, released and cleared at
     * the start of each connection task, and released without clearing in release().
     */
    private SocketHelper mSocketHelper;

    // 相机不匹配时提示并通知连接失败
    private Handler mismatchHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so syncConnection can trigger it from the protocol's worker
        // thread with an empty message. The message content is ignored; it shows the mismatch
        // toast and then reports a connection error to mListener.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.can_not_match), Toast.LENGTH_SHORT).show();
            mListener.onCannectionToCameraError();
        }
    };

    // 未插入SD卡提示
    private Handler noCardHandler = new Handler(Looper.getMainLooper()) {
        // Triggered from syncConnection when the card status reads 0; the handshake continues
        // after it, and only HasSDCard records the missing card.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_sd_card), Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * The response callback and mHandler are set up before the disk-space request because that
     * request's error path calls mHandler.sendCamEvent(26). The request is asynchronous and is
     * sent again near the end of syncConnection.
     */
    public LYCamera() {
        mProtocol = new LYCameraProtocol();
        mProtocol.setResponseCallback(this);
        mHandler = new CameraHandler(this);
        getSDCardFreeSpace();

    }

    @Override
    public void getSDCardFreeSpace(){
      mProtocol.sendCmd(Cmd.GET_DISK_SPACE, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess()) {
                    // The reply value is divided by 1024 twice: "1073741824" becomes 1024.0, which
                    // is stored on App.
                    float sdCardFreeSpaceNum = (float) ((Long.parseLong(response.getValue()) / 1024.0) / 1024.0);
                    App.getApp().setSDCardFreeSpaceNum(sdCardFreeSpaceNum);
                }
            }

            @Override
            public void onResponseError() {
                // A failed request produces camera event 26 instead of a stored value, so the App
                // field keeps its previous number.
                mHandler.sendCamEvent(26,null);
            }
        });
    }


    /**
     * A null listener makes the method return without connecting, although mContext has already
     * been replaced. The handshake runs on the protocol's executor because every step in
     * syncConnection blocks on a reply. The old event socket is released first so that
     * startCameraEventlistener builds a new one for this connection.
     */
    @Override
    public void connection(final Context context, final OnConnectionCameraListener listener) {
        mContext = context;
        if (listener == null) {
            return;
        }
        mListener = listener;
        onConnectionCameraListener = mListener;
        final Context applicationContext = context.getApplicationContext();
        mProtocol.execute(new Runnable() {
            @Override
            public void run() {
                if (mSocketHelper!=null){
                    mSocketHelper.release();
                    mSocketHelper = null;
                }
                syncConnection(applicationContext, listener);
            }
        });
    }


    /**
     * Turns a media URL back into a camera path by replacing the root URL with "A:\" and then
     * every "/" with "\". For example, the root followed by "DIR/a.mp4" becomes "A:\DIR\a.mp4".
     * deleteMediaFile applies the same two replacements inline.
     */
    private String formatPath(String path) {
        return path.replace(LYCameraProtocol.getRootUrl(), "A:\\").replace("/", "\\");
    }

    /**
     * The base class runs first. The camera then gets command 8010 when isLock is true, otherwise
     * 8012, with the converted path as a string argument; the reply goes straight to the caller's
     * listener.
     */
    @Override
    public void fileLock(String path, boolean isLock, SJCamResponseListener<SJCamResponse> listener) {
        super.fileLock(path, isLock, listener);
        int cmd = isLock ? 8010 : 8012;
        mProtocol.sendCmdWithStr(cmd, formatPath(path), listener);
    }

    @Override
    public void startCameraEventlistener() {
        if (!isConnection()){
            return;
        }
        // One event socket at a time, and only after a connection exists. Later calls do nothing
        // while mSocketHelper is set; connection() releases and clears it.
        if (mSocketHelper ==null){
            // Replies on this socket arrive in onReadData, and its state changes arrive in
            // onConnected, onDisconnect and onConnectFail of this class, which are registered here
            // before startSocket(true).
            mSocketHelper = new SocketHelper(LYCameraProtocol.getHost() , 3333 , EVENT_REC_TIMEOUT);
            mSocketHelper.addSocketListener(this);
            mSocketHelper.startSocket(true);
        }
    }

    /**
     * Sends command 3028 with the direction as its parameter. The player listener hears
     * isFinish(true) on success and on error alike, so the player UI is released whatever the
     * camera answers; the reply itself is not inspected.
     */
    @Override
    public void sendCmdChangePlayerUI(int direction) {
        if (mProtocol != null) {
            mProtocol.sendCmdWithPar(3028, direction, new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse response) {
                    if (listener != null) {
                        listener.isFinish(true);
                    }
                }

                @Override
                public void onResponseError() {
                    if (listener != null) {
                        listener.isFinish(true);
                    }
                }
            });
        }
    }

    @Override
    public void setPlayerChangeListener(SStreamPlayerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The int written into the "Message" extra of every "Protect" broadcast sent by shutter.
     */
    private int DIMISS_PROGRESS = 0;

    /**
     * In mode 0 the command is CAPTURE with parameter 0; in any other mode it is RECORD, with
     * parameter 1 when isCapture is true and 0 otherwise. For example, mode 1 with isCapture true
     * sends RECORD 1, and mode 0 with isCapture true still sends CAPTURE 0. The callbacks read
     * getCameraMode() again rather than using cmd.
     */
    @Override
    public void shutter(final boolean isCapture, final SJCamResponseListener<SJCamResponse> listener) {
        final int cmd = getCameraMode() == 0 ? Cmd.CAPTURE : Cmd.RECORD;
        mProtocol.sendCmdWithPar(cmd, cmd == Cmd.RECORD && isCapture ? 1 : 0, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(final SJCamResponse response) {

                // In photo mode, event 4 goes out before anything else on success; the error path
                // below sends it as well.
                if (getCameraMode() == 0) {
                    sendCamEvent(4);
                }
                // The caller hears the reply before any sound starts, so the caller is not kept
                // waiting for playback.
                postResponseListener(listener, response, null);
                // A successful photo with an active preview clears the recording state, marks
                // shutterType 1 and plays the photo sound. The progress broadcast and
                // shutterFinish wait for the sound's completion callback, which also releases the
                // player.
                if (getCameraMode() == 0 && response.isSuccess() && isPreviewVideo()) {
                    syncRecordingStatusWhere(false, 0);
                    shutterType = 1;
                    final MediaPlayer player = MediaPlayer.create(App.getApp().getApplicationContext(), R.raw.photo_sound);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.start();

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.reset();
                            player.release();
                            shutterFinish = true;
                            sendMessage(DIMISS_PROGRESS);
                        }
                    });
                    // Returning false lets MediaPlayer go on to call the completion listener set
                    // above, which is where the player is released.
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer player, int what, int extra) {
                            player.start();
                            shutterFinish = true;
                            sendMessage(DIMISS_PROGRESS);
                            return false;
                        }
                    });
                }

                // In mode 1, a success with preview marks recording as started and shutterType 0.
                // When the sound completes, event 1 or event 2 is sent depending on isCapture,
                // instead of the progress broadcast.
                if (getCameraMode() == 1 && response.isSuccess() && isPreviewVideo()) {
                    syncRecordingStatusWhere(true, 1);
                    shutterType = 0;
                    final MediaPlayer player = MediaPlayer.create(App.getApp().getApplicationContext(), R.raw.video_sound);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.reset();
                            player.release();
                            shutterFinish = true;
                            if (isCapture) {
                                mHandler.sendCamEvent(1, null);
                            } else {
                                mHandler.sendCamEvent(2, null);
                            }
                        }
                    });
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer player, int what, int extra) {
                            player.start();
                            shutterFinish = true;
                            sendMessage(DIMISS_PROGRESS);
                            return false;
                        }
                    });

                }
                // A reply that reports failure finishes the shutter at once: event 16 plus the
                // progress broadcast, with no sound.
                if (!response.isSuccess()) {
                    shutterFinish = true;
                    sendCamEvent(16);
                    sendMessage(DIMISS_PROGRESS);
                }
            }

            // A transport error ends the shutter the same way as a failed reply, except that there
            // is no event 16, and the caller gets the error branch of postResponseListener.
            @Override
            public void onResponseError() {
                if (getCameraMode() == 0) {
                    sendCamEvent(4);
                }

                shutterFinish = true;
                sendMessage(DIMISS_PROGRESS);
                postResponseListener(null, null, listener);

            }
        });

    }
    /**
     * Only a successful reply changes the battery level; errors are dropped, so the last synced
     * level stays in place.
     */
    @Override
    public void refreshBatteryStatus() {
        mProtocol.sendCmd(Cmd.GET_BATTERY, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (response.isSuccess()) {
                    final int batteryLevel = SJCamTools.strToInt(response.getValue());
                    syncCameraBatteryChange(batteryLevel);
                }
            }

            @Override
            public void onResponseError() {

            }
        });
    }

    /**
     * Broadcasts the "Protect" action through mContext with the given int as the "Message" extra.
     */
    private void sendMessage(int  message) {
        Intent intent = new Intent();
        intent.setAction("Protect");
        intent.putExtra("Message", message);
        this.mContext.sendBroadcast(intent);
    }


    /**
     * Returns the text of the last <String> element in the reply; a reply without one gives "",
     * and empty input or a parse exception gives null. For example, "<R><String>abc</String></R>"
     * gives "abc". getName() is read for every event but is only compared inside the START_TAG
     * branch.
     */
    private String parseModel(String xml) {

        if (TextUtils.isEmpty(xml)) {
            return null;
        }

        // 创建pull解析器对象
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 设置要解析的xml数据，及编码格式
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");

            // 读取第一个事件
            int eventType = parser.getEventType();

            // 不是到了文档的结尾
            String model = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (name.equals("String")) {
                        model = parser.nextText();
                    }
                }
                // 读取下一个事件
                eventType = parser.next();
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the protocol executor, and every request here blocks for its reply. There are two
     * failure routes: a mismatch goes through mismatchHandler to mListener, and other failures
     * post onCannectionToCameraError through mHandler. Success posts the filled CameraInfoModel
     * through mHandler.
     */
    private void syncConnection(final Context context, final OnConnectionCameraListener listener) {
        Log.d("timercount", "syncConnection: -----------------------------------  开始连接     " + System.currentTimeMillis());
        // The first "all" item-list request is used only for its <Name> sequence, which decides
        // whether the camera is accepted.
        final LYCamResponse allItemListResponse = mProtocol.sendCmdWithStr(Cmd.GET_AllItemList, "all");
        ArrayList<String> responseAllItemList = new ArrayList<>();
        if (allItemListResponse != null) {
            responseAllItemList = parseNameList(allItemListResponse.getData());

        }

        System.out.println("=================foo" + (responseAllItemList != null ? responseAllItemList.size() : 0));
        // Fewer than three names, or an unparseable reply, ends the handshake as a mismatch
        // without any further requests.
        if (responseAllItemList == null || responseAllItemList.size() < 3) {
            mismatchHandler.sendEmptyMessage(0);
            return;
        }

        // The model check with command 8005 runs only when the first three names are exactly
        // PHOTO_SIZE, MOVIE_SIZE and EV in that order; any other leading order skips it and
        // continues.
        if (responseAllItemList.get(0).equals("PHOTO_SIZE") && responseAllItemList.get(1).equals("MOVIE_SIZE") && responseAllItemList.get(2).equals("EV")) {
            // 校验相机型号
            LYCamResponse response = mProtocol.sendCmd(8005);
            String model = response == null ? null : parseModel(response.getData());
            // The model text must start with the fixed marker string; a missing reply, failed
            // parse or different prefix counts as a mismatch.
            if (model == null || !model.startsWith("*LZXA221_935H_V1.05-WZX_456#_MODIFY*")) {
                mismatchHandler.sendEmptyMessage(0);
                return;
            }
        }

        // A missing version reply is the first point where the connection listener itself gets an
        // error, posted through mHandler.
        final LYCamResponse response = mProtocol.sendCmd(Cmd.GET_VERSION);

        if (response == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCannectionToCameraError();
                }
            });
            return;
        }

        // If the version reply carries a string array, the model is set to a fixed name; otherwise
        // the single firmware string doubles as the model.
        String[] versionStrings = response.getStrings();
        String firVersion = response.getString();
        String camModel = null;

        CameraInfoModel cameraInfoModel = new CameraInfoModel();

        cameraInfoModel.setFirVersion(firVersion);
        App.getApp().setFirmwareVersion(firVersion);
        // 解析出相机机型
        //如果相机返回了字符串数组，设置相机机型为LZXCAM
        if (versionStrings != null && versionStrings.length >= 1) {
            camModel = "LZXCAM";
        } else {
            camModel = firVersion;
        }

        // This must run before _setVideoMode, because parseIsDoubleCam writes the URL_PHOTO and
        // URL_VIDEO fields and sets the isDoublecam value that the mode switch reads when choosing
        // mPreVideoUrl.
        final LYCamResponse liveViewFormatResponse = mProtocol.sendCmd(Cmd.GetLIVEVIEW_FMT);
        if (liveViewFormatResponse != null) {
            isDoublecam = parseIsDoubleCam(liveViewFormatResponse.getData());
        }


        cameraInfoModel.setCameraModel(camModel);

        // 获取录像时长
        _setVideoMode();
        // Status 0 shows the no-card toast and clears HasSDCard. Status 1 sets it and queries
        // RECORD_TIME. Any other value, or no reply, leaves HasSDCard unchanged and skips the
        // record-time query.
        final LYCamResponse cardStatusResponse = mProtocol.sendCmd(Cmd.Card_Status);
        if (cardStatusResponse!=null){
            int cardState = SJCamTools.strToInt(cardStatusResponse.getValue());
            if (cardState == 0) {
                noCardHandler.sendEmptyMessage(0);
                HasSDCard = false;
            } else if (cardState == 1) {
                HasSDCard = true;
                final LYCamResponse recordTimeResponse = mProtocol.sendCmd(Cmd.RECORD_TIME);
                if (recordTimeResponse != null) {
                    int recordTime = SJCamTools.strToInt(recordTimeResponse.getValue());
                    cameraInfoModel.setRecordeTime(recordTime);
                    // A record time above 0 means a recording is already running, so the static
                    // CamControlActivity flag and the synced recording state both become true; 0
                    // makes both false.
                    if (recordTime > 0) {
                        CamControlActivity.isRecord = true;
                    } else {
                        CamControlActivity.isRecord = false;
                    }
                    syncRecordingStatusWhere(recordTime > 0, 2);
                }
            }
        }

        // 获取所有设置的当前值，并从中取出制式

        final LYCamResponse allSettingValue = mProtocol.sendCmd(Cmd.GET_ALLSETTING_VALUE);

        // Keyed by command string. Only "3009" is read here: the value "1" gives TV mode 2, and
        // any other value, including a missing key, gives 1.
        Map<String, String> settingValues = null;
        if (allSettingValue != null) {
            settingValues = parseParamsValue(allSettingValue.getData());
            if (settingValues != null) {
                int videoMode = TextUtils.equals(settingValues.get("3009"), "1") ? 2 : 1;
                cameraInfoModel.setTvMode(videoMode);
            }
        }


        // 获取所有参数设置项和默认值
        List<SJCameraSettingItem> settingItems;

        // The base class builds the setting items from the context and camera info, with a
        // ResolutionInterceptor wrapped around the same info model.
        settingItems = setCameraParams(context, cameraInfoModel ,new ResolutionInterceptor(cameraInfoModel));




        Map<String, ArrayList> menuOptions = null;

        // A second "all" item-list request, this time parsed into command code to option-id lists
        // that replace each setting item's values below.
        final LYCamResponse menuResponse = mProtocol.sendCmdWithStr(Cmd.GET_AllItemList, "all");

        if (menuResponse != null) {
            menuOptions = parseMenuParamsList(menuResponse.getData());

            // When the menu has no entry for SET_VIDEO_RESOLUTION ("2002"), the video resolution
            // list is fetched separately and stored under that key as "name(size)" strings.
            if (menuOptions != null && !menuOptions.containsKey(String.valueOf(Cmd.SET_VIDEO_RESOLUTION))){
                LYCamResponse videoResponse = mProtocol.sendCmd(Cmd.GET_VIDEO_RESOLUTIONList);
                    if (videoResponse != null) {
                        ArrayList<String> videoSize = parseMovieSizeParamsList(videoResponse.getData());
                        if (videoSize != null) {
                            menuOptions.put(String.valueOf(Cmd.SET_VIDEO_RESOLUTION), videoSize);
                        }
                    }
                }
        }

        // Items whose cmd is SET_WIFI_PASSWORD, FORMATSDCARD, RESET, GET_DISK_SPACE or GET_VERSION
        // keep the list from setCameraParams. Every other item with a cmd takes the camera's
        // option list when the menu has one for that code.
        for (int i = 0; i < settingItems.size(); i++) {
            SJCameraSettingItem cameraSettingItem = settingItems.get(i);

            if (cameraSettingItem.cmd != null && !TextUtils.equals(cameraSettingItem.cmd,"3004")&&
                                        !TextUtils.equals(cameraSettingItem.cmd,"3010")&&
                                        !TextUtils.equals(cameraSettingItem.cmd,"3011")&&
                                        !TextUtils.equals(cameraSettingItem.cmd,"3017")&&
                                        !TextUtils.equals(cameraSettingItem.cmd,"3012")){
                if (menuOptions != null && menuOptions.get(cameraSettingItem.cmd) != null) {


                    cameraSettingItem.setListValues(menuOptions.get(cameraSettingItem.cmd));


                    settingItems.set(i, cameraSettingItem);
                }
            }
        }

        // Items left with a null or empty list are dropped unless their type is -1, so type -1
        // entries survive without options.
        Iterator<SJCameraSettingItem> iterator = settingItems.iterator();

        while (iterator.hasNext()) {
            SJCameraSettingItem next = iterator.next();
            if (next.list == null || next.list.size() == 0) {                                                          //去除为空的项
                if (next.type == -1) {                                                                            //Type=-1 的项保留
                    continue;
                }
                iterator.remove();
            }
        }

        if (settingItems != null) {//翻译设置项属性
            // Translation runs on the list after empty items are removed, so it only sees the
            // items that will be shown.
            PreferencesTranslate.attach(context, settingItems);

        }

        if (settingItems == null) {
            log(android.util.Log.INFO, "相机设置项参数解析失败：--->>>" + cameraInfoModel.getCameraModel());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCannectionToCameraError();
                }
            });
            return;
        }

        // 同步设置默认值
        if (settingValues != null) {
            // Current values from GET_ALLSETTING_VALUE become the items' defaults; without that
            // reply the defaults from setCameraParams stay.
            syncSettingDefaultValue(settingValues);
        }
        // 同步相机最新时间
        syncCameraClock();

        // Sent asynchronously again, so its result may land after the success below has been
        // posted.
        getSDCardFreeSpace();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionToCameraSuccess(cameraInfoModel);
            }
        });
    }

    /**
     * Events 14 and 17 go out before the index is checked. An index outside 0 to size-1, or a null
     * list, sends nothing and never calls the listener. Otherwise the item's command is sent under
     * the current resolution's cmd with a stream refresh; for example, index 2 of three items
     * sends the third item's command.
     */
    @Override
    public void changeResolution(int index, SJCamResponseListener<SJCamResponse> listener) {

        sendCamEvent(14);

        sendCamEvent(17);                                                                                           //切换视频分辨率
        List<SJCameraSettingItem.Items> resolution = getResolution();

        if (resolution != null && index >= 0 && index < resolution.size()) {

            SJCameraSettingItem.Items item = resolution.get(index);
            setting(getCurrentResolution().cmd, item.command, listener, true);
        }
    }

    /**
     * A blocking switch to mode 1 during the handshake. On success it records the mode, picks the
     * photo link when both live-view links are the same and the video link otherwise, and then
     * starts or checks the stream.
     */
    private void _setVideoMode() {
        final LYCamResponse videoModeResponse = mProtocol.sendCmdWithPar(Cmd.MODE_CHANGE, 1);
        if (videoModeResponse != null && videoModeResponse.isSuccess()) {
            syncCamMode(1);

            if (isDoublecam){
                mPreVideoUrl=LYCameraProtocol.URL_PHOTO;
            }else {
                mPreVideoUrl = LYCameraProtocol.URL_VIDEO;
            }
            startLiveVideoStream(true, 1);
        }
    }

    /**
     * Mode 2 skips event 17, the mode sync and the stream restart; its reply goes straight to the
     * listener. For any other mode, a successful reply returns before postResponseListener, so the
     * caller's listener only hears failures and error replies; mode changes also reach
     * onResponseCallback through the protocol callback.
     */
    @Override
    public void changeCameraMode(final int mode, final SJCamResponseListener<SJCamResponse> listener) {
        if (mode != 2) {
            sendCamEvent(17);
        }
        mProtocol.sendCmdWithPar(Cmd.MODE_CHANGE, mode, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(final SJCamResponse response) {
                if (response.isSuccess()) {
                    if (mode != 2) {
                        syncCamMode(mode);

                        if (isDoublecam){
                            mPreVideoUrl=LYCameraProtocol.URL_PHOTO;
                        }else {
                            // Unless both links are the same, modes 0 and 4 use the photo link and
                            // every other mode the video link; for example, mode 1 selects
                            // URL_VIDEO.
                            mPreVideoUrl = mode == 0 || mode == 4 ? LYCameraProtocol.URL_PHOTO : LYCameraProtocol.URL_VIDEO;
                        }
                        // Firmware whose version starts with App.DeviceDVVersionTitle only gets
                        // event 9 after 1000 ms; other cameras restart the stream with a LIVE_VIEW
                        // check.
                        if (App.getApp().getFirmwareVersion().startsWith(App.DeviceDVVersionTitle)) {
                            mHandler.sendCamEvent(9, null, 1000L);
                        } else {
                            startLiveVideoStream(true, 1);
                        }
                        return;
                    }
                }
                postResponseListener(listener, response, null);
            }

            @Override
            public void onResponseError() {
                // On a transport error, event 17 is sent a second time for non-2 modes before the
                // caller hears the error.
                if (mode != 2) {
                    sendCamEvent(17);
                }
                postResponseListener(null, null, listener);
            }
        });
    }

    /**
     * The setting code string is converted with SJCamTools.strToInt and the value is sent as a
     * string parameter; the refresh does not run on a transport error.
     */
    @Override
    public void setting(final String settingCmd, final String command, final SJCamResponseListener<SJCamResponse> listener, final boolean needRefreshStream) {
        Log.d("45632132", "setting:  -------------------- " + command);

        int cmd = SJCamTools.strToInt(settingCmd);
        mProtocol.sendCmdWithPar(cmd, command, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(final SJCamResponse response) {
                Log.d("45632132", "setting:  -------------------- " + response.isSuccess());
                if (response.isSuccess()) {

                    // The local default is updated only on success. The stream is refreshed
                    // whenever needRefreshStream is set, whatever the result.
                    syncSettingDefaultValue(settingCmd, command);
                }
                postResponseListener(listener, response, null);
                if (needRefreshStream) {
                    startLiveVideoStream(1);
                }
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    /**
     * The type argument is only logged. DV firmware gets event 9 after 1000 ms; other firmware
     * always sends LIVE_VIEW, because isCheckStream is false here.
     */
    private void startLiveVideoStream(int type) {
        Log.d("tag_yxq", "startLiveVideoStream:  -------------aaa----------    " + type);
        if (App.getApp().getFirmwareVersion().startsWith(App.DeviceDVVersionTitle)) {
            mHandler.sendCamEvent(9, null, 1000L);
        } else {
            startLiveVideoStream(false, 0);
        }
    }

    /**
     * 开启实时视频流
     *
     * @param isCheckStream 为true且已在预览时只刷新预览
     * @param type          0代表刷流 1代表切换模式
     */
    public void startLiveVideoStream(final boolean isCheckStream, final int type) {
        Log.d("tag_yxq", "startLiveVideoStream: -------------------   刷流  " + type);
        // A check request while the preview is already running sends no command and only schedules
        // event 9 after 1000 ms. Otherwise LIVE_VIEW with parameter 1 is sent and, on any reply,
        // event 9 follows after 1500 ms; errors are ignored.
        if (isCheckStream && isPreviewVideo()) {
            mHandler.sendCamEvent(9, null, 1000L);
            return;
        }
        mProtocol.sendCmdWithPar(Cmd.LIVE_VIEW, 1, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                mHandler.sendCamEvent(9, null, 1500L);
            }

            @Override
            public void onResponseError() {
            }
        });
    }

    /**
     * Sends the phone's local date and time as two separate commands with no listener, so a
     * failure goes unnoticed; a clock at 9:05:07 is sent as "09:05:07".
     */
    @Override
    public void syncCameraClock() {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(today);
        mProtocol.sendCmdWithStr(Cmd.SET_DATE, date, null);

        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        String time = sdf1.format(new Date());
        mProtocol.sendCmdWithStr(Cmd.SET_TIME, time, null);
    }

    /**
     * A successful RESET reply, when it comes back through the protocol callback, also triggers
     * event 18 in onResponseCallback.
     */
    @Override
    public void reSetCamera(SJCamResponseListener listener) {
        mProtocol.sendCmdWithPar(Cmd.RESET, 1, listener);
    }

    @Override
    public void formatCameraSDCard(SJCamResponseListener listener) {
        mProtocol.sendCmdWithPar(Cmd.FORMATSDCARD, 1, listener);
    }

    /**
     * Runs as a blocking chain on the protocol executor: SSID, then password, then SAVE_SETTING.
     * The first null reply ends the chain with an error to the listener. A reply that is not null
     * but not successful does not stop the chain, and on completion only the save reply reaches
     * the listener.
     */
    @Override
    public void setCameraWifi(final String ssid, final String pwd, final SJCamResponseListener<SJCamResponse> listener) {
        mProtocol.execute(new Runnable() {
            @Override
            public void run() {

                // 设置WiFi名称
                LYCamResponse ssidResponse = mProtocol.sendCmdWithStr(Cmd.SET_WIFI_SSID, ssid);
                if (ssidResponse == null) {
                    postResponseListener(null, null, listener);
                    return;

                }

                // 设置WiFi密码
                LYCamResponse passwordResponse = mProtocol.sendCmdWithStr(Cmd.SET_WIFI_PASSWORD, pwd);
                if (passwordResponse == null) {
                    postResponseListener(null, null, listener);
                    return;
                }

                LYCamResponse saveResponse = mProtocol.sendCmd(Cmd.SAVE_SETTING);
                // 保存失败
                if (saveResponse == null) {
                    postResponseListener(null, null, listener);
                    return;
                } else postResponseListener(listener, saveResponse, null); // 请求成功

            }
        });

    }

    @Override
    public void shutdown() {
        // Sends SHUTDOWN with parameter 4 and no listener, so no reply is observed.
        mProtocol.sendCmdWithPar(Cmd.SHUTDOWN, 4, null);

    }


    @Override
    public String getPreviewVideoUrl() {
        // Null until a mode switch has succeeded.
        return mPreVideoUrl;
    }

    @Override
    public void release() {
        // Releases the protocol, then the event socket if one exists, then the handler.
        // mSocketHelper is not cleared here.
        mProtocol.release();
        if (mSocketHelper!=null){
            mSocketHelper.release();
        }
        mHandler.release();
    }

    @Override
    public void onPause() {
        // Periodic battery refresh in mHandler follows the lifecycle: it stops on pause and starts
        // again on resume.
        super.onPause();
        mHandler.stopRefreshBatteryStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.startRefreshBatteryStatus();
    }

    @Override
    public void deleteMediaFile(String file, SJCamResponseListener<SJCamResponse> listener) {
        // An empty or null path is reported to the listener as an error without contacting the
        // camera.
        if (TextUtils.isEmpty(file)) {
            postResponseListener(null, null, listener);
            return;
        }
        // Uses the same root-to-"A:\" and slash replacements as formatPath.
        String cameraPath = file.replace(LYCameraProtocol.getRootUrl(), "A:\\").replace("/", "\\");
        mProtocol.sendCmdWithStr(Cmd.DELETE_FILE, cameraPath, listener);

    }

    @Override
    public boolean deleteMediaFile(String file) {
        // The blocking variant returns false for an empty path or a missing reply; otherwise it
        // returns the reply's own success flag.
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        String cameraPath = file.replace(LYCameraProtocol.getRootUrl(), "A:\\").replace("/", "\\");
        LYCamResponse response = mProtocol.sendCmdWithStr(Cmd.DELETE_FILE, cameraPath);
        if (response != null) {
            return response.isSuccess();
        }
        return false;
    }

    /**
     * Replies pass through here only while a camera listener is registered and their command is
     * positive. Resolution commands resync the resolution. A mode change resyncs both mode and
     * resolution, because the resolution list depends on the mode. A successful RESET sends event
     * 18. Other commands are ignored.
     */
    @Override
    public void onResponseCallback(LYCamResponse response) {
        // 过滤未注册的call
        if (!hasCameraListener()) {
            return;
        }
        int cmd = response.getCmd();
        if (cmd <= 0) {
            return;
        }
        switch (cmd) {
            case Cmd.SET_PHOTO_RESOLUTION:
            case Cmd.SET_VIDEO_RESOLUTION:
                syncCameraResolutionChange();
                break;

            case Cmd.MODE_CHANGE: // 模式切换
                syncCameraModeChange();
                syncCameraResolutionChange();
                break;

            case Cmd.RESET: // 重置相机
                if (response.isSuccess()) {
                    sendCamEvent(18);
                }
                break;
        }

    }

    @Override
    public void onDisconnect() {
        System.out.println("======onDisconnect");
        // Both a dropped event socket and a failed socket connection are reported as a lost camera
        // connection; onConnected only logs.
        mHandler.syncCameraLostConnection();
    }

    @Override
    public void onConnected() {
        System.out.println("======onConnected");
    }

    @Override
    public void onConnectFail() {
        System.out.println("======onConnectFail");
        mHandler.syncCameraLostConnection();
    }

    /**
     * The raw text is parsed into an LYCamResponse before the listener check. For a 3020
     * notification, the status picks the recording change and event; any status not listed leaves
     * eventType at -1.
     */
    @Override
    public void onReadData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        LYCamResponse response = new LYCamResponse(data);
        if (!hasCameraListener()) {
            return;
        }
        int status = response.getStatus();
        if (response.getCmd() == Cmd.CAMERA_ACTION_NOTIFICATION) {
            int eventType = -1;
            // Status codes match the NOTIFICATION_* values in Cmd: 8/9 for recording, 10/11 for
            // capture time-lapse, 1/2 for time-lapse. An unknown status leaves eventType at -1,
            // and that value is still sent below.
            switch (status) {
                // 开始录像
                case 8:
                    syncRecordingStatusWhere(true, 4);
                    eventType = 1;
                    break;

                // 结束录像
                case 9:
                    syncRecordingStatusWhere(false, 5);
                    eventType = 2;
                    break;

                // 定格延时摄影开始
                case 10:
                    syncRecordingStatusWhere(true, 8);
                    eventType = 7;
                    break;

                // 定格延时摄影结束
                case 11:
                    syncRecordingStatusWhere(false, 9);
                    eventType = 8;
                    break;

                case 2: // 时间延时摄影结束
                    syncRecordingStatusWhere(false, 7);
                    eventType = 6;
                    break;

                case 1: // 时间延时摄影开始
                    syncRecordingStatusWhere(true, 6);
                    eventType = 5;
                    break;
            }
            // Every 3020 notification also schedules event 9 after 1000 ms, including
            // notifications with an unknown status.
            mHandler.sendCamEvent(eventType, null);
            mHandler.sendCamEvent(9, null, 1000L);

        } else if (response.getCmd() == Cmd.RECORD_TIME_NOTIFICATION) {
            // For RECORD_TIME_NOTIFICATION the status number is formatted by SJCamTools.formatTime
            // and handed to mHandler as the record-time text.
            String recordTime = SJCamTools.formatTime(status);
            mHandler.syncCameraRecordTime(recordTime);
        }
    }

    /**
     * If IsInterrupt is set when the reply arrives, parsing is skipped and the listener gets the
     * error branch. Otherwise the list of the requested type is sorted by MediaModel's natural
     * order, and null is passed through unsorted.
     */
    @Override
    public void getMediaList(final MediaType type, final SJCamResponseListener<List<MediaModel>> listener) {
        mediaListListener = listener;
        mProtocol.sendCmd(Cmd.GET_CAMERA_MEDIA_FILES, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse response) {
                if (!IsInterrupt) {
                    List<MediaModel> mediaModels = parseMediaList(response.getSource(), type);
                    // An empty reply parses to null, which the listener shows as an empty list.
                    if (mediaModels != null) Collections.sort(mediaModels);
                    postResponseListener(listener, mediaModels, null);
                } else
                    postResponseListener(null, null, listener);
            }

            @Override
            public void onResponseError() {
                postResponseListener(null, null, listener);
            }
        });
    }

    /**
     * 数据在解析的过程中中断解析
     */
    public static void Interrupt() {
        // Checked in getMediaList's callback and after every parser event in parseMediaList; this
        // method only sets the flag.
        IsInterrupt = true;
    }

    /**
     * Each <File> element becomes one MediaModel. At </File> the name's extension decides the
     * bucket: .mp4, .mov and .ts are videos, and the rest are photos. Only the list for the
     * requested type is returned. An interruption or exception returns whatever was collected
     * before it.
     */
    private List<MediaModel> parseMediaList(String xml, MediaType type) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // 创建pull解析器对象
        XmlPullParser parser = Xml.newPullParser();
        List<MediaModel> videos = new ArrayList<>();
        List<MediaModel> photos = new ArrayList<>();
        List<MediaModel> emergencyVideos = new ArrayList<>();
        MediaModel mediaModel = null;
        System.out.println("====xml：" + xml);
        try {
            // 设置要解析的xml数据，及编码格式
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");
            // 读取第一个事件
            int eventType = parser.getEventType();
            // 不是到了文档的结尾
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equals("File")) {
                            mediaModel = new MediaModel();
                            mediaModel.setModel(LYCamera.class.getSimpleName());
                        } else if (name.equals("NAME")) {
                            mediaModel.setName(parser.nextText());
                        } else if (name.equals("FPATH")) {
                            mediaModel.setPath("http://" + LYCameraProtocol.getAddress()
                                    + parser.nextText().replace("A:", "").replace("\\", "/"));
                        } else if (name.equals("SIZE")) {

                            // Bytes become MB with one decimal: "1572864" gives 1.5, shown as "1.5
                            // MB".
                            float sizeMb = (float) ((Long.parseLong(parser.nextText()) / 1024.0) / 1024.0);

                            mediaModel.setSize(new DecimalFormat("##0.0").format(sizeMb) + " MB");
                        } else if (name.equals("TIME")) {
                            mediaModel.setTime(parser.nextText());
                        } else if (name.equals("ATTR")) {
                            // attr keeps "name|value", so NAME must come before ATTR inside a File
                            // for the name part to be set; only the exact value "33" marks the
                            // file as locked.
                            String attrValue = parser.nextText();
                            mediaModel.attr = mediaModel.getName() + "|" + attrValue;
                            mediaModel.setLock(TextUtils.equals(attrValue, "33"));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equals("File")) {
                            // The extension is the lowercased text from the last "." onward. A
                            // name with no dot makes substring(-1) throw, and the catch below then
                            // ends parsing with the lists built so far.
                            if (mediaModel.getName().toLowerCase().substring(mediaModel.getName().lastIndexOf(".")).equals(".mp4") ||
                                    mediaModel.getName().toLowerCase().substring(mediaModel.getName().lastIndexOf(".")).equals(".mov") ||
                                    mediaModel.getName().toLowerCase().substring(mediaModel.getName().lastIndexOf(".")).equals(".ts")) {    //解析视频文件夹
                                // Any "ro" substring in the lowercased full URL, address included,
                                // puts the video into the emergency list.
                                if (mediaModel.getPath().toLowerCase().contains("ro")) {//RO目录时紧急录像
                                    emergencyVideos.add(mediaModel);
                                } else {
                                    videos.add(mediaModel);
                                }
                            } else photos.add(mediaModel);

                            mediaModel = null;
                        }
                        break;

                    default:
                        break;
                }

                // 读取下一个事件
                eventType = parser.next();
                // Checked after advancing, so an interrupt stops at the next event and the partial
                // lists are still returned.
                if (IsInterrupt)
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type == MediaType.VIDEO) {

            return videos;            //返回视频文件夹

        } else if (type == MediaType.Emergency_Video) {
            return emergencyVideos;      //返回紧急录像文件夹
        } else {
            return photos;                                       //返回图片结果
        }
    }

    /**
     * Strips newlines first, because "." in the pattern does not match line breaks, then turns
     * each regex match into a MediaModel. Size and time keep the raw cell text. The result is
     * never null: no matches or an exception give an empty or partial list.
     */
    private List<MediaModel> parseMediaList2(String data) {
        List<MediaModel> list = new ArrayList<>();
        try {
            // 数据处理
            data = data.replaceAll("\n", "");
            // 正则解析
            Pattern pattern = Pattern.compile(LY_MEDIA_PARSER);
            Matcher match = pattern.matcher(data);

            // 遍历整个Html文件，根据正则，得到字符串
            while (match.find()) {
                // 得到结果
                MatchResult result = match.toMatchResult();
                // 写入对象
                MediaModel model = new MediaModel();
                model.setModel(LYCamera.class.getSimpleName());
                model.setPath("http://" + LYCameraProtocol.getAddress() + result.group(1));
                model.setName(result.group(2));
                model.setSize(result.group(3));
                model.setTime(result.group(4));
                Console.log("adasdasdasd|| " + result.group(2) + "|" + result.group(3) + "|" + result.group(4));
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    //解析全部命令数据
    private Map<String, String> parseParamsValue(String xml) {
        // Pairs each <Cmd> with the <Status> that follows it; an empty status is stored as "0".
        // For example, "<Cmd>3009</Cmd><Status>1</Status>" gives {"3009": "1"}. A Status before
        // any Cmd is stored under "". Empty input or a parse error returns null.
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // 创建pull解析器对象
        XmlPullParser parser = Xml.newPullParser();
        Map<String, String> values = null;
        String cmd = "";
        try {
            // 设置要解析的xml数据，及编码格式
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");
            // 读取第一个事件
            int eventType = parser.getEventType();
            // 不是到了文档的结尾
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        values = new HashMap<>();
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equals("Cmd")) {
                            cmd = parser.nextText();
                        } else if (name.equals("Status")) {
                            String status = parser.nextText();
                            if (TextUtils.isEmpty(status)) {
                                status = "0";
                            }
                            values.put(cmd, status);
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        break;

                    default:
                        break;
                }

                // 读取下一个事件
                eventType = parser.next();
            }
            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //解析直播类型
    private boolean parseIsDoubleCam(String xml) {
        // Reads MovieLiveViewLink and PhotoLiveViewLink and writes both into the static fields of
        // LYCameraProtocol, even when they are empty. The result is true only when the two links
        // are equal and not empty. A parse exception skips the field writes and returns false.
        boolean isDoublecam = false;
        String photoLiveViewLink = "";
        String movieLiveViewLink = "";
        if (TextUtils.isEmpty(xml)) {
            return isDoublecam;
        }
        // 创建pull解析器对象
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 设置要解析的xml数据，及编码格式
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");
            // 读取第一个事件
            int eventType = parser.getEventType();
            // 不是到了文档的结尾
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equals("MovieLiveViewLink")) {
                            movieLiveViewLink = parser.nextText();
                        } else if (name.equals("PhotoLiveViewLink")) {
                            photoLiveViewLink = parser.nextText();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;

                    default:
                        break;
                }

                // 读取下一个事件
                eventType = parser.next();
            }


            LYCameraProtocol.URL_PHOTO = photoLiveViewLink;
            LYCameraProtocol.URL_VIDEO = movieLiveViewLink;


            // For example, two identical non-empty links give true, while two empty links, or
            // different links, give false.
            if (movieLiveViewLink.equals(photoLiveViewLink) && !movieLiveViewLink.equals("")) {
                isDoublecam = true;
            } else {
                isDoublecam = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDoublecam;
    }

    //解析视频列表项以及子项值
    private Map<String, ArrayList> parseMenuParamsList(String xml) {
        // Each <Cmd> starts a new id list, and each <Id> text is added to it. At </Item> the list
        // is stored under that cmd, so a later Item with the same cmd replaces the earlier one.
        // For example, "<Item><Cmd>2002</Cmd><Id>0</Id><Id>1</Id></Item>" gives {"2002":
        // ["0","1"]}. An Id before any Cmd throws, so the method returns null.
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // 创建pull解析器对象
        XmlPullParser parser = Xml.newPullParser();
        Map<String, ArrayList> menus = null;
        String cmd = "";
        ArrayList<String> ids = null;
        try {
            // 设置要解析的xml数据，及编码格式
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");
            // 读取第一个事件
            int eventType = parser.getEventType();
            // 不是到了文档的结尾
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        menus = new HashMap<>();
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equals("Cmd")) {
                            cmd = parser.nextText();
                            ids = new ArrayList<>();
                        } else if (name.equals("Id")) {
                            String id = parser.nextText();
                            if (id != null) {
                                ids.add(id);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        if (name.equals("Item")) {
                            menus.put(cmd, ids);
                        }
                        break;

                    default:
                        break;
                }

                // 读取下一个事件
                eventType = parser.next();
            }
            return menus;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //解析所有列表类容
    private ArrayList<String> parseNameList(String xml) {
        // Collects every <Name> text in document order, whatever element encloses it.
        // syncConnection relies on that order for its first-three check. A document with no Name
        // gives an empty list; empty input or a parse error gives null.
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // 创建pull解析器对象
        XmlPullParser parser = Xml.newPullParser();
        ArrayList<String> names = new ArrayList<>();
        try {
            // 设置要解析的xml数据，及编码格式
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");
            // 读取第一个事件
            int eventType = parser.getEventType();
            // 不是到了文档的结尾
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equals("Name")) {
                            names.add(parser.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        break;

                    default:
                        break;
                }

                // 读取下一个事件
                eventType = parser.next();
            }
            return names;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one "name(size)" entry per </Item>, for example "A(B)" from Name A and Size B. Name
     * and size carry over from the previous item when an Item lacks one of them.
     */
    private ArrayList<String> parseMovieSizeParamsList(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        // 创建pull解析器对象
        XmlPullParser parser = Xml.newPullParser();
        ArrayList<String> sizes = null;

        try {
            // 设置要解析的xml数据，及编码格式
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "utf-8");
            // 读取第一个事件
            int eventType = parser.getEventType();
            // 不是到了文档的结尾
            String itemName = "";
            String itemSize = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        sizes = new ArrayList<>();
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equals("Name")) {
                            itemName = parser.nextText();
                        } else if (name.equals("Size")) {
                            itemSize = parser.nextText();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equals("Item")) {
                            sizes.add(itemName + "(" + itemSize + ")");
                        }
                        break;

                    default:
                        break;
                }

                // 读取下一个事件
                eventType = parser.next();
            }
            return sizes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void refresh() {
        // Goes through the int overload, so DV firmware only gets event 9 and other cameras always
        // resend LIVE_VIEW.
        startLiveVideoStream(0);
    }

    @Override
    public int getCameraChip() {
        // A fixed value of 2 for every instance of this class.
        return 2;
    }

    @Override
    public Bundle getCameraExInfo() {
        // No extra camera information is provided; callers get null.
        return null;
    }

}
