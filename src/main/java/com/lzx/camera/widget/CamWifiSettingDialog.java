/*
 * Builds an alert dialog with two stacked text fields for a Wi-Fi name and password, and hands
 * their text to a listener when OK is pressed. The constructor only prepares an
 * AlertDialog.Builder; setTitle returns that builder, so the caller creates and shows the dialog
 * from it. The listener is looked up at click time, so it may be set after construction, and
 * Cancel just closes the dialog.
 */
package com.lzx.camera.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.lzx.camera.R;

/**
 * Asks for the camera's new Wi-Fi name and password.
 */
public class CamWifiSettingDialog {
    private final AlertDialog.Builder builder;
    private final EditText name, password;
    private OnInputValueListener listener;

    public CamWifiSettingDialog(Context context) {
        name = new EditText(context);
        name.setId(R.id.et_wifi_name);
        name.setHint(R.string.camcore_wifi_name);
        password = new EditText(context);
        password.setId(R.id.et_wifi_password);
        password.setHint(R.string.camcore_wifi_password);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(password);
        builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    // Fields left blank come through as empty strings, not null; with no listener
                    // set, OK only closes the dialog.
                    if (listener != null) {
                        listener.onInputValue(name.getText().toString(), password.getText().toString());
                    }
                });
    }

    public CamWifiSettingDialog setOnInputValueListener(OnInputValueListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog.Builder setTitle(String title) {
        return builder.setTitle(title);
    }

    public interface OnInputValueListener {
        void onInputValue(String name, String pwd);
    }
}
