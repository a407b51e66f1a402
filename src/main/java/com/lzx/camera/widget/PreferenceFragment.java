/*
 * Settings screen that shows the app version, the SD card's free space and the camera firmware
 * version, and offers to clear Glide's disk cache. onCreateView inflates the layout and finds two
 * widgets itself, while onViewCreated has ButterKnife fill mTvVersion and mSubUse. onResume uses
 * those bound fields, and onDestroyView clears them. A tap on sub_use opens a confirm dialog that
 * clears the cache on a background thread and then shows a toast on the main thread.
 */
package com.lzx.camera.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lzx.camera.App;
import com.lzx.camera.R;
import com.lzx.camera.core.SJCamera;
import com.lzx.camera.utils.SJCamTools;
import com.lzx.camera.utils.ToastUtils;

import java.text.DecimalFormat;

public class PreferenceFragment extends Fragment {

    /**
     * Package-private so the generated binder can set them. They hold views only between
     * onViewCreated and onDestroyView.
     */
    TextView mTvVersion;
    PreferenceSubWidget mSubUse;
    private PreferenceSubWidget mSubSdDisk;
    private PreferenceSubWidget mSubDvVersion;
    private float mSDCardFreeSpace;
    private SJCamera mCamera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frg_preference, container, false);

        mSubSdDisk = root.findViewById(R.id.sub_sddisk);
        mSubDvVersion = root.findViewById(R.id.sub_dvversion);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        String version = SJCamTools.getAPPVersion(getContext());
        String versionText = getString(R.string.version) + ":" + version;
        mTvVersion.setText(versionText);

        // Dividing by 1024 gives the figure shown in GB: 2048 becomes 2.00 GB.
        mSDCardFreeSpace = App.getApp().getSDCardFreeSpaceNum() / 1024f;
        // Zero or a negative value leaves the description as it was.
        if (mSDCardFreeSpace > 0) {
            // Always two decimals: 1.5 is shown as "1.50".
            String freeSpaceText = new DecimalFormat("###0.00").format(mSDCardFreeSpace);//格式化小数
            mSubSdDisk.setDesc(freeSpaceText + " GB");
        }

        String firmwareVersion = App.getApp().getFirmwareVersion();
        if (firmwareVersion != null) {
            // Keeps the text from the last "Ver" onward, so "ABC_Ver1.2" shows "Ver1.2". Without
            // "Ver" the whole string is shown, and null leaves the description unchanged.
            if (firmwareVersion.lastIndexOf("Ver") != -1) {
                firmwareVersion = firmwareVersion.substring(firmwareVersion.lastIndexOf("Ver"));
                mSubDvVersion.setDesc(firmwareVersion);
            } else {
                mSubDvVersion.setDesc(firmwareVersion);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Only the sub_use id is handled; other ids are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sub_use:
                clearCache();
                break;
        }
    }

    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.clean_cache_tips));

        // Not cancellable, so only the two buttons close the dialog.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Taken now: the view may be unbound and the fragment detached before the clear
                // finishes.
                final Context context = getContext();
                final View version = mTvVersion;
                // 清除磁盘缓存需要在子线程中执行
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                        // Posting through a view runs the toast on the main thread, after the
                        // clear has finished.
                        version.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(context, R.string.success_clean_cache);
                            }
                        });
                    }
                }).start();
            }
        });

        // A null listener simply closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
    }
}
