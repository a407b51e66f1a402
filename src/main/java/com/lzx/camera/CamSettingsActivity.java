/*
 * Lists the connected camera's settings and sends changes back to it. The list, adapter and item
 * decoration all share mDatas, the items returned by the shared SJCamera. A row click dispatches
 * on the item's type to a choice dialog, a toggle, a confirm dialog, the Wi-Fi dialog, or a
 * browser or dialer. Setting replies come back to this activity, which redraws the list on
 * success. A config refresh from the camera also redraws it, a disconnect closes the screen, and
 * listeners registered in onCreate are removed in onDestroy.
 */
package com.lzx.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lzx.camera.core.SJCamManager;
import com.lzx.camera.core.SJCamResponse;
import com.lzx.camera.core.SJCamera;
import com.lzx.camera.core.SJCameraSettingItem;
import com.lzx.camera.core.callback.OnCamSettingsClickListener;
import com.lzx.camera.core.callback.OnCameraDisconnectListener;
import com.lzx.camera.core.callback.OnRefreshCameraConfigListener;
import com.lzx.camera.core.callback.SJCamResponseListener;
import com.lzx.camera.core.params.CamSettingsAdapter;
import com.lzx.camera.utils.ToastUtils;
import com.lzx.camera.widget.CamWifiSettingDialog;

import java.util.List;

/**
 * 相机设置页面
 */
public class CamSettingsActivity extends AppCompatActivity implements OnCamSettingsClickListener,
        OnCameraDisconnectListener, SJCamResponseListener<SJCamResponse>, OnRefreshCameraConfigListener {

    @Bind(R.id.rlv_list)
    RecyclerView mRlvList;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * The camera taken from SJCamManager. It stays null when the activity finishes early because
     * there is no camera.
     */
    private SJCamera mCamera;
    private CamSettingsAdapter mAdapter;
    /**
     * The same list the adapter draws; both click positions and decoration positions index into
     * it.
     */
    private List<SJCameraSettingItem> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds the cam_settings_item_top gap above every item of type -1 except the first. It
        // reads mDatas, which is set further down. Offsets are requested only during layout, after
        // the adapter is attached, so the list is set by then.
        mRlvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                SJCameraSettingItem item = mDatas.get(itemPosition);

                if (itemPosition > 0 && item.type == -1) {
                    outRect.top = parent.getContext().getResources().getDimensionPixelSize(R.dimen.cam_settings_item_top);
                }
            }
        });

        // With no camera there is nothing to show, so the screen closes before any listener is
        // registered. onDestroy's null check covers this case.
        if (!SJCamManager.hasCamera()) {
            finish();
            return;
        }

        mCamera = SJCamManager.getCamera();
        mCamera.addCameraDisconnectListener(this); // 监听设备是否断开连接

        mDatas = mCamera.getCameraParams();
        mAdapter = new CamSettingsAdapter(mDatas, this, this);
        mRlvList.setAdapter(mAdapter);
        mRlvList.setLayoutManager(new LinearLayoutManager(this));
        // Config refreshes from the camera redraw the list through onRefreshCameraConfig.
        mCamera.setRefreshConfigListener(this);
    }

    @Override
    public void onCamSettingsClick(int position) {
        SJCameraSettingItem item = mDatas.get(position);
        // Types 1, 5 and 6 share showActionDialog, which branches on the type again. A type not
        // listed here does nothing on click.
        switch (item.type) {
            case 0: // 列表菜单型
                showListMenuDialog(item);
                break;
            case 1: // 选择型
            case 5:
            case 6:
                showActionDialog(item, item.type);
                break;
            case 4:
                showWifiSettingDialog(item);
                break;
            case 8: // 网页、电话
                // For type 8, cmd selects the target. "1" opens the default value as a web address
                // and "2" puts it in the dialer; other cmd values are ignored.
                if (TextUtils.equals(item.cmd, "1")) {
                    openWeb(item.getDefaultValue());
                } else if (TextUtils.equals(item.cmd, "2")) {
                    openCall(item.getDefaultValue());
                }
                break;
        }
    }

    private void openWeb(String url) {
        // If the viewer fails to start, for example because no app handles the address, the error
        // is caught and ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        }catch (Exception e){

        }

    }


    private void openCall(String phoneNumber) {
        try {
            // ACTION_DIAL only fills the number into the dialer; the user still places the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){

        }

    }

    private void showListMenuDialog(SJCameraSettingItem item) {
        if (item == null || item.list == null || item.list.size() == 0) {
            return;
        }

        // One label per sub-item, in list order, so the dialog's index matches item.list. A null
        // sub-item gets an empty label.
        String[] labels = new String[item.list.size()];
        for (int i = 0; i < item.list.size(); i++) {
            SJCameraSettingItem.Items subItem = item.list.get(i);
            labels[i] = subItem == null ? "" : subItem.value;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.title);
        // getDefaultId() picks the row shown as checked when the dialog opens.
        builder.setSingleChoiceItems(labels, item.getDefaultId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the chosen sub-item's command. The response goes to this activity, which
                // refreshes the list on success.
                // An empty label stands for a null sub-item, which has no command to send.
                if (item.list.get(which) != null) {
                    mCamera.setting(item.cmd, item.list.get(which).command, CamSettingsActivity.this, false);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private void showActionDialog(SJCameraSettingItem item, final int action) {
        // Every action type needs at least one sub-item, because item.list.get(0) supplies the
        // confirm message.
        if (item == null || item.list == null || item.list.size() == 0) {
            return;
        }

        String message = item.list.get(0).value; // 默认index=0 的才对

        final String cmd = item.cmd;
        // A toggle flips item.toggle locally and sends "1" for on or "0" for off without asking.
        // For example, toggle false becomes true and sends "1".
        if (action == 1) { // 处理选择型
            item.toggle = !item.toggle;
            int which = item.toggle ? 1 : 0;
            mCamera.setting(cmd, "" + which, this, false);
            return;
        }

        // Types 5 and 6 ask for confirmation first, using the first sub-item's value as the
        // message. Only OK sends the command; Cancel has no listener and sends nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action == 5) {
                            // 格式化sd卡
                            mCamera.formatCameraSDCard(new SJCamResponseListener<SJCamResponse>() {
                                @Override
                                public void onResponseSuccess(SJCamResponse response) {
                                    if (response.isSuccess()) {
                                        ToastUtils.show(CamSettingsActivity.this, R.string.format_sdc_success_tip);
                                    }
                                }

                                @Override
                                public void onResponseError() {

                                }
                            });
                        } else if (action == 6) { // 重置相机
                            mCamera.reSetCamera(new SJCamResponseListener<SJCamResponse>() {
                                @Override
                                public void onResponseSuccess(SJCamResponse response) {
                                    if (response.isSuccess()) {
                                        ToastUtils.show(CamSettingsActivity.this, R.string.reset_camera_success_tip);
                                        // A successful reset also closes this screen, while a
                                        // successful format only shows a toast.
                                        finish();
                                    }
                                }

                                @Override
                                public void onResponseError() {

                                }
                            });
                        }
                        // The dialog closes right after the request is sent, without waiting for
                        // the camera's reply.
                        dialog.dismiss();
                    }
                });
        builder.show();

    }


    private void showWifiSettingDialog(SJCameraSettingItem item) {
        // item.list must be non-empty, although only item.title is used below.
        if (item == null || item.list == null || item.list.size() == 0) {
            return;
        }

        CamWifiSettingDialog dialog = new CamWifiSettingDialog(this);
        dialog.setOnInputValueListener(new CamWifiSettingDialog.OnInputValueListener() {
            @Override
            public void onInputValue(String name, String pwd) {
                // Sends the entered name and password together. The toast uses the application
                // context, which outlives this activity.
                mCamera.setCameraWifi(name, pwd, new SJCamResponseListener<SJCamResponse>() {
                    @Override
                    public void onResponseSuccess(SJCamResponse response) {
                        if (response.isSuccess()) {
                            ToastUtils.show(getApplicationContext(), R.string.camcore_wifi_modify_success);
                        }
                    }

                    @Override
                    public void onResponseError() {

                    }
                });
            }
        });
        dialog.setTitle(item.title).show();

    }

    @Override
    public void onCameraDisconnectListener() {
        // Called when the camera drops the connection. The screen closes because settings can no
        // longer be sent.
        finish();
    }

    @Override
    public void onResponseSuccess(SJCamResponse response) {
        // Receives replies to list-menu choices and toggles. Only a successful reply redraws the
        // rows from mDatas.
        if (response.isSuccess()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponseError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when onCreate finished early without a camera. Unregistering stops the camera
        // from calling back into a destroyed activity.
        if (mCamera != null) {
            mCamera.removeCameraDisconnectListener(this);
            mCamera.setRefreshConfigListener(null);
        }
    }

    @Override
    public void onRefreshCameraConfig() {
        mAdapter.notifyDataSetChanged();
    }

}
