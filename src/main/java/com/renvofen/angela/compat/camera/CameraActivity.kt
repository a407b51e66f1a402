/*
 * Base activity for camera screens that reacts to view-model events by showing a shared loading
 * dialog or toasts, and watches Wi-Fi from creation. When the connection is lost, a subclass can
 * claim it through onHandlerDisconnect; otherwise the screen shows a check-Wi-Fi toast and closes.
 */
package com.renvofen.angela.compat.camera

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lzx.camera.R
import m.mifan.acase.core.WifiObserver
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.ui.widget.LoadingDialog
import m.mifan.ui.widget.toast

open class CameraActivity: AppCompatActivity(), CaseViewModel.Event {
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WifiObserver(this, this, object : WifiObserver.Event {
            override fun onAvailable() {
            }

            override fun onLost() {
                if (!onHandlerDisconnect()) {
                    toast(R.string.check_wifi)
                    finish()
                }
            }

        })
    }

    override fun onShowLoading(work: Boolean) {
        // The dialog is created on first use and reused for later show and hide calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.apply {
            if (work) show() else hide()
        }
    }

    override fun onShowMessage(msg: Int) {
        this.toast(msg)
    }

    /**
     * Return true to handle a lost connection yourself and keep the activity open.
     */
    protected open fun onHandlerDisconnect(): Boolean {
        return false
    }
}
