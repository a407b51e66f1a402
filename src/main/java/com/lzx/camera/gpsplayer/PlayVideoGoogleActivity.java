/*
 * Plays a recorded video and, when started with type 1, parses GPS fixes from the same file and
 * draws the route driven so far on a Google map in step with playback. onCreate reads the path and
 * type, and initGPS indexes the fixes twice: in a list by position and in a map by timestamp key.
 * The handler polls the playback position every second and turns the start time plus that position
 * into a timestamp key. A matching fix triggers getPoints, which collects all earlier fixes and
 * posts GET_POINTS so setUpMap redraws the polyline and a rotated marker. A second button hides
 * the map view, and that choice is kept in shared preferences.
 */
package com.lzx.camera.gpsplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lzx.camera.R;
import com.lzx.camera.gpsparser.GPSModel;
import com.lzx.camera.gpsparser.GPSParser;
import com.lzx.camera.map.Converter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its video view's callback, so onStart from the player is what starts the
 * one-second polling.
 */
public class PlayVideoGoogleActivity extends AppCompatActivity implements UniversalVideoView.VideoViewCallback {
    /**
     * Message codes for the handler: GET_PLAY_TIME drives the position poll, and GET_POINTS
     * carries the marker angle once the route points are gathered.
     */
    public static final int GET_PLAY_TIME = 0x01;
    public static final int GET_POINTS = 0x02;
    private static final String TAG = "PlayVideoGoogleActivity";
    /**
     * Static, so it is shared across instances. It is set when playback completes and consumed by
     * the next startGetPlayTime, which then clears the route points.
     */
    public static boolean PLAY_END = false;
    boolean hasLocation;
    FrameLayout mVideoLayout;
    MapView mapView;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    TextView latTv;
    TextView lonTv;
    TextView dateTv;
    TextView timeTv;
    DashboardView5 dashboardView5;
    FrameLayout titleFramelayout;
    ImageView mapBiaozhun;
    ImageView mapWeixing;
    RelativeLayout relativeLayout;
    LinearLayout linearLayout;
    ImageView mapModel3;
    ImageView mGoogleMapButton;
    ImageView mGdMapButton;

    private int type;
    private boolean isFullscreen;
    /**
     * Start time of the first fix with status 'A', as returned by DateUtils.getTime; the poll adds
     * the video position to it.
     */
    private long initTime = 0;
    private String path;
    /**
     * Video area height for the non-fullscreen layout; it is computed once the layout has a width
     * and reused when leaving fullscreen.
     */
    private int cachedHeight;


    private Typeface typeface;

    private GetCoordinate getCoordinate;
    View mBottomLayout;
    private GPSModel[] gpsModel;

    /**
     * Fixes keyed by their timestamp string for the poll lookup, so a repeated timestamp keeps
     * only the later fix here. The list below keeps every fix in file order, so a fix's id is its
     * list index.
     */
    private Map<String, GPSModel> gpsModelMap = new HashMap<>();
    private List<GPSModel> mGPSModelList = new ArrayList<>();

    //google
    private GoogleMap gMap;
    private List<LatLng> points = new ArrayList<>();
    private Polyline polyline;
    private LatLng latTemp;
    /**
     * Tracks the user's zoom through the camera listener, so each redraw in addMark keeps it
     * instead of resetting to 18.
     */
    float mCurrentZoom = 18;

    /**
     * Callers must pass type 1 for a video with GPS data; any other value plays the video alone
     * with the map panels hidden.
     */
    public static void startActivity(Context context, String path,int type) {
        Intent intent = new Intent(context, PlayVideoGoogleActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo_google);
        ButterKnife.bind(this);
        DisplayUtils.setStatusBar(PlayVideoGoogleActivity.this, getResources().getColor
                (R.color.title_bar_background));

        // 使用自定义字体
        typeface = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
        latTv.setTypeface(typeface);
        lonTv.setTypeface(typeface);
        dateTv.setTypeface(typeface);
        timeTv.setTypeface(typeface);

        //初始化页面 读取gps数据
        path = getIntent().getStringExtra("path");
        type = getIntent().getIntExtra("type",0);

        mGoogleMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(0);
            }
        });
        mGdMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(1);
            }
        });

        // Only type 1 parses GPS data; for other types gpsModel stays null and initGPS is never
        // called.
        if(type == 1) {
            gpsModel = new GPSParser().parser(path);
        }
        if (gpsModel != null)
            for (GPSModel model : gpsModel) {
                System.out.println("==========model:" + model);
            }

        // initView must run before initGPS, because it uses type to decide whether the map view
        // counts as the bottom layout hidden in fullscreen.
        initView();
        if(type == 1) {
            initGPS(savedInstanceState);
        }else {
            relativeLayout.setVisibility(View.INVISIBLE);
            linearLayout.setVisibility(View.INVISIBLE);
        }
    }

    private SharedPreferences mapTypePreferences() {
        return getSharedPreferences("map_type_preferences", MODE_PRIVATE);
    }

    /**
     * Type 0 shows the Google map view and resumes it, while type 1 hides it and pauses it. Either
     * way the collected route is dropped, and the choice is saved for the next launch.
     */
    private void setMapType(int type) {
        mapView.setVisibility(type==0?View.VISIBLE:View.GONE);
        if(mapView.getVisibility() == View.VISIBLE){
            mapView.onResume();
        }else {
            mapView.onPause();
        }
        points.clear();

        mGdMapButton.setSelected(type == 1);
        mGoogleMapButton.setSelected(type == 0);

        mapTypePreferences().edit().putInt("type",type).apply();
    }

    /**
     * Returns -1 when nothing has been saved yet; initGPS treats every value other than 1 as type
     * 0.
     */
    private int getMapType() {
        return mapTypePreferences().getInt("type",-1);
    }

    private void initGPS(Bundle savedInstanceState) {
        // Without any fixes the map and style panels are hidden and no map is created, so gMap
        // stays null.
        if(gpsModel == null || gpsModel.length == 0) {
            relativeLayout.setVisibility(View.INVISIBLE);
            linearLayout.setVisibility(View.INVISIBLE);
            return;
        }
        // The start time comes from the first fix whose status is 'A'; earlier fixes with another
        // status are skipped.
        String startTime = "";
        for (GPSModel model : gpsModel) {
            if (model.Status == 'A') {
                startTime = parseString(model);
                break;
            }
        }
        initTime = DateUtils.getTime(startTime);
        double startLat = -1000;
        double startLon = -1000;
        // After this loop startLat and startLon hold the last fix's coordinates. hasLocation
        // therefore becomes true unless that fix sits exactly at -1000 in both.
        for (int i = 0; i < gpsModel.length; i++) {
            GPSModel model = gpsModel[i];
            startLat = model.Latitude;
            startLon = model.Longitude;
        }
        if (startLat != -1000 || startLon != -1000) {
            hasLocation = true;
        }
        int mapType = getMapType();
        // initGMap must run before setMapType, so the map view has been created by the time
        // setMapType resumes or pauses it.
        initGMap(savedInstanceState);
        setMapType(mapType == 1 ? 1 : 0);

        for (int i = 0; i < gpsModel.length; i++) {
            GPSModel model = gpsModel[i];
            // The id is the fix's index in mGPSModelList; getPoints uses it as the number of
            // earlier fixes to draw.
            model.id = i;
            // Hemisphere letters turn positive readings negative; for example, a longitude of
            // 113.5 with 'W' becomes -113.5. Values that are already negative are left as they
            // are.
            if (model.EWInd == 'W' && model.Longitude > 0) {
                model.Longitude = -model.Longitude;
            }

            if (model.NSInd == 'S' && model.Latitude > 0) {
                model.Latitude = -model.Latitude;
            }

            // Keys are built after the sign fix, from the same fields that changeBottomView
            // reassembles from a date string.
            String key = parseString(model);
            gpsModelMap.put(key, model);
            mGPSModelList.add(model);
        }
    }

    private void initView() {
        if (type == 1) mBottomLayout = mapView;

        initVideo();
        initEvent();
        if(type == 1)
            mapBiaozhun.setSelected(true);
    }

    /**
     * mapView.onCreate has to come before getMapAsync. gMap stays null until onMapReady runs, yet
     * onViewClicked and setUpMap both use it; a failure here is only logged.
     */
    private void initGMap(Bundle savedInstanceState) {
        try {
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    Log.d("7865454545", "onMapReady: ------------------------  GMAP");
                    gMap = googleMap;
                    gMap.moveCamera(CameraUpdateFactory.zoomTo(mCurrentZoom));
                    gMap.getUiSettings().setZoomControlsEnabled(false);
                    // Keeping the latest zoom lets addMark move the camera without overriding the
                    // user's zoom level.
                    gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            mCurrentZoom = cameraPosition.zoom;
                        }
                    });
                }
            });
        }
        catch (Exception e) {
            Log.d("7865454545", "initGMap:  --------------------   " + e);
        }
        try {
            mapView.onResume();
        } catch (Exception e) {

        }
    }

    /**
     * Pads values below 10 with one leading zero, so 7 gives "07" and 12 gives "12".
     */
    private String parseString(int date) {
        String temp = String.valueOf(date);
        if (date < 10) {
            temp = "0" + temp;
        }
        return temp;
    }

    /**
     * Key format: year, month, day, hour, minute and second, each padded, concatenated in that
     * order. changeBottomView must build exactly the same string or lookups miss.
     */
    private String parseString(GPSModel model) {
        String temp = "";
        temp = temp + parseString(model.Year);
        temp = temp + parseString(model.Month);
        temp = temp + parseString(model.Day);
        temp = temp + parseString(model.Hour);
        temp = temp + parseString(model.Minute);
        temp = temp + parseString(model.Second);
        return temp;
    }

    private void startGetPlayTime() {
        // Removing any queued poll first keeps a single loop running when the player reports start
        // again after a pause.
        handler.removeMessages(GET_PLAY_TIME);
        Message msg = handler.obtainMessage(GET_PLAY_TIME);
        handler.sendMessageDelayed(msg, 1000);
        // A start after completion is a replay, so the route collected during the previous run is
        // cleared.
        if (PLAY_END) playFinish();
        PLAY_END = false;
    }

    private void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(GET_PLAY_TIME);
                onBackPressed();
            }
        });
    }

    /**
     * GET_PLAY_TIME re-posts itself every 1000 ms until it is removed on completion, on back, on
     * any key press or when the screen is destroyed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PLAY_TIME:
                    // playTime is the recorded time matching the current frame: the start time
                    // plus the playback position.
                    int time = mVideoView.getCurrentPosition();
                    long playTime = initTime + time;
                    changeBottomView(playTime);
                    Message message = handler.obtainMessage(GET_PLAY_TIME);
                    handler.sendMessageDelayed(message, 1000);
                    break;
                case GET_POINTS:
                    // The angle arrives boxed in the bundle from getPoints and is unboxed when
                    // passed to setUpMap.
                    Float angle = (Float) msg.getData().get("angle");
                    Log.d("874210", "handleMessage:  ---------------   " + (angle==null));
                    setUpMap(angle);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The video path is set later, inside setVideoAreaSize's posted runnable, once the layout has
     * a width.
     */
    private void initVideo() {
        mVideoView.setMediaController(mMediaController);
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);
        mVideoView.start();
        mMediaController.setTitle(R.string.satellite_positioning);
        // Completion stops the poll and raises PLAY_END; the route stays on screen until playback
        // starts again.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeMessages(GET_PLAY_TIME);
                PLAY_END = true;
            }
        });
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            // the bottom layout only exists for GPS videos
            if (mBottomLayout != null)
                mBottomLayout.setVisibility(View.GONE);
            titleFramelayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = this.mVideoLayout.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;

            mVideoLayout.setLayoutParams(layoutParams);
            if (mBottomLayout != null)
                mBottomLayout.setVisibility(View.VISIBLE);
            titleFramelayout.setVisibility(View.VISIBLE);
        }

        // The action bar is shown only outside fullscreen.
        switchTitleBar(!isFullscreen);
    }

    private void switchTitleBar(boolean show) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d(TAG, "onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        Log.d(TAG, "onStart UniversalVideoView callback");
        startGetPlayTime();
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// steam end loading
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBackPressed() {
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    private void setVideoAreaSize() {
        // Posting waits until the container is laid out, so getWidth returns its real width rather
        // than zero.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // Uses a 405:720 ratio, that is 9:16. For example, a width of 1080 gives 1080 *
                // 405 / 720 = 607.5, truncated to 607.
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                mVideoView.setVideoPath(path);
                mVideoView.requestFocus();
            }
        });
    }


    private void changeBottomView(long playTime) {
        // Looks up the fix one second after the computed time. DateUtils.getDate must return a
        // date and a time separated by one space, with the date as three slash-separated fields.
        String[] split = (DateUtils.getDate(playTime + 1000)).split(" ");
        String date = split[0];
        String time = split[1];
        String[] dateParts = date.split("/");
        // The fields are reordered to year, month, day, then the time without colons. A date of
        // 12/31/2020 and a time of 23:59:59 become "20201231235959", which matches only when the
        // model's Year produces the same digits.
        String key = dateParts[2] + dateParts[0] + dateParts[1] + time.replace(":", "");
        GPSModel model = gpsModelMap.get(key);
        Log.d("changeBootomView", key);
        if (model != null) {
            Log.d("7454354", "changeBootomView:  -----------------    " + model.Latitude + "\r\n-------------------------  " + model.Longitude);
            // Without a location the lookup still runs but nothing is drawn; seconds with no fix
            // leave the map as it was.
            if (hasLocation)
                drawMap(model);
        } else {
            Log.d("12312", "changeBootomView:   ------------  " + (model==null));
        }
    }

    private void playFinish() {
        points.clear();
    }

    /**
     * The three style buttons act as a single choice: the clicked one is selected, the others are
     * cleared, and the map type is set to normal, satellite or hybrid.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_map_biaozhun:
                gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mapBiaozhun.setSelected(true);
                mapWeixing.setSelected(false);
                mapModel3.setSelected(false);
                break;
            case R.id.iv_map_weixing:
                gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mapBiaozhun.setSelected(false);
                mapWeixing.setSelected(true);
                mapModel3.setSelected(false);
                break;
            case R.id.iv_map_model_3:
                gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mapBiaozhun.setSelected(false);
                mapWeixing.setSelected(false);
                mapModel3.setSelected(true);
                break;
        }
    }

    public void setGetCoordinate(GetCoordinate getCoordinate) {
        this.getCoordinate = getCoordinate;
    }

    public interface GetCoordinate {
        void callBack(float lat, float lon, float velocity);

        void finish();
    }

    private String getFolat(Float f) {
        return new DecimalFormat(".00").format(f);
    }

    private void drawMap(GPSModel current) {
        getPoints(current);
    }

    /**
     * Rebuilds the route from scratch on every matching second using fixes 0 to id - 1, so the
     * current fix itself is not included.
     */
    private void getPoints(GPSModel current) {
        points.clear();
        int index = current.id;

        Thread getPointsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                GPSModel temp = null;
                for (int i = 0; i < index; i++) {
                    temp = mGPSModelList.get(i);
                    //转换后的坐标
                    LatLng convert = Converter.convert(new LatLng(temp.Latitude, temp.Longitude));
                    points.add(convert);
                }
                Message message = new Message();
                message.what = GET_POINTS;
                Bundle bundle = new Bundle();
                // The marker angle comes from the last fix added; with id 0 no fix is added, so
                // the current fix's own angle is used.
                bundle.putFloat("angle", temp == null ? current.Angle : temp.Angle);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // Calling run() directly executes the loop on the calling thread, the main one here,
        // before the GET_POINTS message is queued.
        getPointsThread.run();
    }

    /**
     * Clearing removes the old marker and line before both are added again. Any exception, such as
     * with no collected points, is printed, and the map stays cleared.
     */
    private void setUpMap(float angle) {
        try {
            gMap.clear();
            addMark(angle);
            polyline = gMap.addPolyline(new PolylineOptions().addAll(points)
                    .width(10).color(Color.RED));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMark(float angle) {
        // The newest route point becomes both the marker position and the camera target, with tilt
        // and bearing reset to 0.
        latTemp = points.get(points.size() - 1);
        gMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latTemp, mCurrentZoom, 0, 0)));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latTemp);
        markerOptions.draggable(false);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gps_map_motor);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Rotates the icon by the fix's Angle value, in degrees as MarkerOptions expects.
        markerOptions.rotation(angle);
        gMap.addMarker(markerOptions);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle forwarded to it; these overrides pass on resume,
        // pause, state saving and destroy.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling loop reposts itself; it ends with the screen.
        handler.removeMessages(GET_PLAY_TIME);
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press stops the poll; it resumes only when the player calls onStart again.
        handler.removeMessages(GET_PLAY_TIME);
        return super.onKeyDown(keyCode, event);
    }

    private boolean isOutChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private boolean isTAIWAN(double lat, double lon) {
        return lon < 122.269533 && lon > 119.457033 && lat < 25.363615 && lat > 21.863233;
    }
}
