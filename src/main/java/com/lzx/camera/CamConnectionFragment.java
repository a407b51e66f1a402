/*
 * Hosts the camera connection screen: an auto-scrolling image banner and a connect button whose
 * handler picks a route from CaseManager.getCaseChipByRouteIp. With Chip.None it offers to open
 * the system Wi-Fi settings. With Chip.MStart it connects through a ConnectCompatViewModel and
 * opens ControlActivity. Otherwise it checks the camera Wi-Fi, initialises SJCamManager and calls
 * connect(), whose outcome returns through the two OnConnectionCameraListener callbacks. Both
 * connecting paths share one non-cancelable progress dialog, and banner playback follows the
 * fragment's resume and pause.
 */
package com.lzx.camera;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lzx.camera.core.CameraInfoModel;
import com.lzx.camera.core.SJCamManager;
import com.lzx.camera.core.SJCamera;
import com.lzx.camera.core.callback.OnConnectionCameraListener;
import com.lzx.camera.utils.Console;
import com.lzx.camera.utils.ToastUtils;
import com.renvofen.angela.compat.camera.ConnectCompatViewModel;
import com.renvofen.angela.compat.camera.ControlActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import m.mifan.acase.core.CaseManager;
import m.mifan.acase.core.Chip;
import m.mifan.ui.ProductBannerAdapter;

/**
 * 连接相机wifi
 */
public class CamConnectionFragment extends Fragment implements View.OnClickListener, OnConnectionCameraListener {

    /**
     * Created lazily on the first click and then reused. connect() and onConnectionToCameraSuccess
     * use it without a null check, so they rely on onClick having run first.
     */
    private ProgressDialog mProgressDialog;
    private ViewPager2 mViewPager2;
    /**
     * Kept so onResume and onPause can start and stop the banner; it stays null until setupBanner
     * runs.
     */
    private ProductBannerAdapter mViewPager2Adapter;
    private TextView live;

    public CamConnectionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_connection, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivBg = getActivity().findViewById(R.id.iv_bg);
        // The button and the live view are looked up in the host activity's layout, not in this
        // fragment's view, so they must exist there.
        getActivity().findViewById(R.id.btn_connrction).setOnClickListener(this);
        mViewPager2 = view.findViewById(R.id.viewpager2);
        setupBanner();
        live = getActivity().findViewById(R.id.live);
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }


    /**
     * When true, onResume starts a new connect() each time the fragment returns to the foreground.
     */
    boolean isOutToHotspot;

    private void setupBanner() {
        // Whether the device is on the camera Wi-Fi is read once here, when the view is created,
        // and handed to the adapter; later Wi-Fi changes do not reach it.
        boolean isCamWifi = SJCamera.isConnectionCamWifi(getContext());
        ProductBannerAdapter adapter = new ProductBannerAdapter(3000L, mViewPager2, isCamWifi);
        mViewPager2.setAdapter(adapter);
        mViewPager2Adapter = adapter;

        // add images
        List<Pair<String, Integer>> banners = new ArrayList<>();
        // Each entry pairs an image address with a bundled drawable resource, and the five are
        // given to the adapter in this order.
        banners.add(new Pair<>("https://images.example/image/banner1.jpg", R.drawable.banner1));
        banners.add(new Pair<>("https://images.example/image/banner2.jpg", R.drawable.banner2));
        banners.add(new Pair<>("https://images.example/image/banner3.jpg", R.drawable.banner3));
        banners.add(new Pair<>("https://images.example/image/banner4.jpg", R.drawable.banner4));
        banners.add(new Pair<>("https://images.example/image/banner5.jpg", R.drawable.banner5));
        adapter.setImages(banners);
    }

    private ConnectCompatViewModel mConnectCompatViewModel;

    @Override
    public void onClick(View view) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            // Not cancelable, so the back button cannot hide it while a connection is pending.
            // Only the result callbacks close it.
            mProgressDialog.setCancelable(false);
        }

        Chip chip = CaseManager.getCaseChipByRouteIp(requireContext(), true);
        if (chip == Chip.None) {
            onNotConnectionToCameraWifi();
        } else if (chip == Chip.MStart) {
            mProgressDialog.show();
            CaseManager.updateCase(requireContext(), true);
            // One view model is created per fragment instance and reused on later clicks.
            if (mConnectCompatViewModel == null) {
                mConnectCompatViewModel = new ConnectCompatViewModel(this, requireContext());
            }
            // The result arrives as a boolean. ControlActivity opens only on true, but the dialog
            // is dismissed either way. The callback returns null because it must return a value.
            mConnectCompatViewModel.connect(connected -> {
                if (connected) {
                    startActivity(new Intent(requireContext(), ControlActivity.class));
                }
                mProgressDialog.dismiss();
                return null;
            });
        } else {
            // 手动检测是否连接上相机wifi
            if (!SJCamera.isConnectionCamWifi(getContext())) { // 在未连接上时才提示
                onNotConnectionToCameraWifi();
                return;
            }
            // initCamera must come before hasCamera and connect(), which reads
            // SJCamManager.getCamera().
            SJCamManager.initCamera(getContext());
            if (!SJCamManager.hasCamera()) {
                ToastUtils.show(getContext(), "Oh...");
                return;
            }
            connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOutToHotspot) {
            connect();
        }
        if (mViewPager2Adapter != null) {
            mViewPager2Adapter.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mViewPager2Adapter != null) {
            mViewPager2Adapter.stop();
        }
    }



    /**
     * Shows the progress dialog, then asks the shared camera to connect with this fragment as
     * listener. The result comes back in onConnectionToCameraSuccess or onCannectionToCameraError.
     */
    public void connect() {
        mProgressDialog.show();
        SJCamManager.getCamera().connection(getContext(), this);
    }

    /**
     * The OK button opens the system Wi-Fi settings so the user can join the camera network.
     * Cancel only closes the dialog.
     */
    public void onNotConnectionToCameraWifi() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.check_wifi)
                .setPositiveButton(getString(R.string.dialog_ok),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.dialog_cancel),null).show();
    }

    @Override
    public void onConnectionToCameraSuccess(CameraInfoModel model) { // 这里保证sdk内部制定了相机型号，才进行下一步操作
        Console.log("相机型号：" + model.getCameraModel());
        SJCamera.setUseCameraModel(getContext(), model.getCameraModel()); //在连接上相机后已经设置好了当前用户相机的模式
        Log.d("timercount", "onConnectionToCameraSuccess: "+"------fragment-----------    "+"已经设置好了当前用户相机的模式");
        Log.d("timercount", "onConnectionToCameraSuccess: "+" -----------fragment跳转----------   "+System.currentTimeMillis());
        // The control screen is opened before the progress dialog is closed, and the isShowing
        // check skips dismiss when the dialog is already hidden.
        SJCamManager.jumpToControlActivity(getContext());
        Log.d("timercount", "onConnectionToCameraSuccess: "+"----------fragment-------    "+"设置好后已经跳转到预览页面");
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCannectionToCameraError() {
        // Reports the failure with a toast and closes the dialog if one was created.
        ToastUtils.show(getContext(), R.string.conn_cam_fail);
        if (mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }



}
