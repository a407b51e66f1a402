/*
 * Drives the camera control screen. onCreate binds the click handlers, builds ControlViewModel by
 * reflection, hands it the live-view container and only then calls init. The view model answers
 * through the Event callbacks, which update the shutter, mode icons, resolution text and dialogs.
 * onShutterResult shows or hides the rec-time label and enables or disables the controls to match.
 * Turning to landscape switches to a fullscreen layout and system-bar flags. The starting
 * constraint set and flags are kept in fields so that portrait can restore them, and onStart
 * re-applies the last flags.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import com.lzx.camera.R
import m.mifan.acase.core.ActionOneShot
import m.mifan.acase.core.ActionStart
import m.mifan.acase.core.CASE_MODE_PHOTO
import m.mifan.acase.core.CASE_MODE_VIDEO
import m.mifan.acase.core.Case
import m.mifan.acase.core.WorkState
import m.mifan.album.MediaStorage
import m.mifan.ui.widget.PressImageView
import m.mifan.ui.widget.ShutterActionButton
import m.mifan.ui.widget.cloneConstraintSet
import m.mifan.ui.widget.dp
import m.mifan.ui.widget.updateLayoutParams

class ControlActivity : CameraActivity(),
    ControlViewModel.Event {

    private lateinit var viewModel: ControlViewModel

    /**
     * -1 means the decor flags have not been captured yet.
     */
    private var originalSystemUIVisibility = -1
    /**
     * -1 means setViewFullscreen has never run, so onStart leaves the flags alone.
     */
    private var lastSystemUIVisibility = -1
    /**
     * Stays null until the first switch to fullscreen clones the layout's constraints.
     */
    private var originalConstraintSet: ConstraintSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_control_compat)

        bindView()

        // Uses the (LifecycleOwner, Context) constructor by reflection, with this activity as both
        // arguments.
        viewModel = ControlViewModel::class.java.getConstructor(
            LifecycleOwner::class.java, Context::class.java).newInstance(this, this)

        viewModel.setUpLiveViewPlayer(findViewById<FrameLayout>(R.id.viewPlayerContainer))

        viewModel.init(this)

        MediaStorage.mount("LZX")
    }

    private fun bindView() {
        findViewById<ImageView>(R.id.viewActionBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.viewActionPreferences).setOnClickListener {
            startActivity(Intent(this, CameraPreferencesActivity::class.java))
        }

        findViewById<PressImageView>(R.id.viewActionSettings).setOnClickListener(SettingsClickListener)

        findViewById<ShutterActionButton>(R.id.viewActionShutter).setOnClickListener {
            // Toggles the shutter: it asks to start when the button is not working and to stop
            // when it is, in the button's current mode. For example, an idle button in video mode
            // sends shutter(true, false).
            viewModel.shutter(!findViewById<ShutterActionButton>(R.id.viewActionShutter).isWorking, findViewById<ShutterActionButton>(R.id.viewActionShutter).isCapture)
        }

        findViewById<PressImageView>(R.id.viewActionShutterCapture).setOnClickListener {
            // This button always requests a start in capture mode.
            viewModel.shutter(true, true)
        }

        findViewById<PressImageView>(R.id.viewActionAlbum).setOnClickListener {
            startActivity(Intent(this, CameraAlbumCompatActivity::class.java))
        }

        findViewById<PressImageView>(R.id.viewIconModeVideo).setOnClickListener {
            // Taps on an already selected mode icon are ignored, so changeMode is sent only when
            // switching. False requests video and true requests capture.
            if (!it.isSelected) {
                viewModel.changeMode(false)
            }
        }
        findViewById<PressImageView>(R.id.viewIconModeCapture).setOnClickListener {
            if (!it.isSelected) {
                viewModel.changeMode(true)
            }
        }
    }

    private fun syncCameraStateSuccess(state: WorkState) {
        // Shows a dialog with only a cancel button when the state reports no sdcard; otherwise
        // nothing is shown.
        if (!state.hasSdcard) {
            AlertDialog.Builder(this).setNegativeButton(android.R.string.cancel, null).show()
        }
    }

    override fun onInitFinish(state: WorkState?) {
        if (state == null) {
            // A null state gets a dialog that cannot be cancelled by back or an outside touch. Its
            // OK button uses DismissClickListener, which does nothing itself.
            AlertDialog.Builder(this).setCancelable(false).setNegativeButton(android.R.string.ok, DismissClickListener).show()
        } else {
            syncCameraStateSuccess(state)
        }
    }

    override fun onAllActionViewEnable(enable: Boolean) {
        allActionViewEnable(enable)
    }

    /**
     * Unlike allActionViewEnable, this hides the album button instead of dimming it and dims the
     * mode icons. The shutter and settings buttons are left untouched, so recording can still be
     * stopped.
     */
    private fun actionViewEnable(enable: Boolean) {
        findViewById<PressImageView>(R.id.viewActionAlbum).apply {
            visibility = if (enable) View.VISIBLE else View.GONE
        }
        findViewById<ImageView>(R.id.viewActionPreferences).apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }

        findViewById<PressImageView>(R.id.viewIconModeVideo).apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
        findViewById<PressImageView>(R.id.viewIconModeCapture).apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
    }

    /**
     * Enables or disables every action button at once; a disabled button is drawn at half opacity.
     */
    private fun allActionViewEnable(enable: Boolean) {
        findViewById<ImageView>(R.id.viewActionPreferences).apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
        findViewById<PressImageView>(R.id.viewActionAlbum).apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
        findViewById<PressImageView>(R.id.viewActionSettings).apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
        findViewById<ShutterActionButton>(R.id.viewActionShutter).apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
        findViewById<PressImageView>(R.id.viewActionShutterCapture).apply {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only landscape turns fullscreen on; any other orientation restores the normal layout.
        setViewFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onRecordTimeChange(time: String) {

    }

    /**
     * A mode other than photo or video leaves both mode icons unselected and the shutter in non-capture
     * style.
     */
    override fun onWorkModeChange(mode: Int) {
        findViewById<ShutterActionButton>(R.id.viewActionShutter).isCapture = mode == CASE_MODE_PHOTO
        findViewById<PressImageView>(R.id.viewIconModeCapture).isSelected = mode == CASE_MODE_PHOTO
        findViewById<PressImageView>(R.id.viewIconModeVideo).isSelected = mode == CASE_MODE_VIDEO
    }

    override fun onBatteryLevelChange(level: Int) {

    }

    override fun onResolutionChange(new: String) {
        // An empty resolution is shown as "---".
        findViewById<TextView>(R.id.viewTextRes).text = new.ifEmpty { "---" }
    }

    override fun onShutterResult(result: Case.ShutterResult) {
        // Failed shutter results leave the UI unchanged.
        if (!result.success) {
            return
        }
        // A successful ActionOneShot also leaves the shutter and controls as they are.
        if (result.action != ActionOneShot) {
            // Any action code other than ActionStart counts as stopped. The rec-time label follows
            // isWorking, and the controls are re-enabled only once it is hidden.
            findViewById<ShutterActionButton>(R.id.viewActionShutter).isWorking = result.action == ActionStart
            findViewById<TextView>(R.id.viewTextRecTime).apply {
                visibility = if (this@ControlActivity.findViewById<ShutterActionButton>(R.id.viewActionShutter).isWorking) View.VISIBLE else View.GONE
            }
            actionViewEnable(findViewById<TextView>(R.id.viewTextRecTime).visibility != View.VISIBLE)
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-applies the flags last set by setViewFullscreen if the decor view's flags now differ
        // from them.
        if (lastSystemUIVisibility != -1 && lastSystemUIVisibility != window.decorView.systemUiVisibility) {
            window.decorView.systemUiVisibility = lastSystemUIVisibility
        }
    }

    private fun setViewFullscreen(fullscreen: Boolean) {
        // These two views are handed to updateLayoutParams when the saved constraints are
        // restored.
        val visibilityViews = arrayOf<View>(findViewById(R.id.viewTextRecTime), findViewById(R.id.viewActionAlbum))

        if (fullscreen) {
            // Clones the constraints once, on the first fullscreen switch, and keeps that copy
            // across later rotations.
            if (originalConstraintSet == null) {
                originalConstraintSet = findViewById<ConstraintLayout>(R.id.viewContainer).cloneConstraintSet()
            }
            val viewTextRes = findViewById<TextView>(R.id.viewTextRes)
            // Gives the resolution text a 20dp left padding in fullscreen and 0 otherwise, keeping
            // the other paddings.
            viewTextRes.setPadding(dp(20), viewTextRes.paddingTop, viewTextRes.paddingRight, viewTextRes.paddingBottom)
        } else {
            findViewById<ConstraintLayout>(R.id.viewContainer).updateLayoutParams(originalConstraintSet, *visibilityViews)
            val viewTextRes = findViewById<TextView>(R.id.viewTextRes)
            viewTextRes.setPadding(0, viewTextRes.paddingTop, viewTextRes.paddingRight, viewTextRes.paddingBottom)
        }

        findViewById<ImageView>(R.id.viewActionPreferences).visibility = if (fullscreen) View.GONE else View.VISIBLE

        // Captures the decor flags on the first call, before they are overwritten, so leaving
        // fullscreen can restore them.
        if (originalSystemUIVisibility == -1) {
            originalSystemUIVisibility = window.decorView.systemUiVisibility
        }

        val uiVisibility = if (fullscreen) {
            // Hides the status and navigation bars in immersive-sticky mode and lays the content
            // out behind them.
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            originalSystemUIVisibility
        }
        if (fullscreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        window.decorView.systemUiVisibility = uiVisibility
        // Remembered so that onStart can restore these flags.
        lastSystemUIVisibility = uiVisibility
    }

    private fun setFullscreen(fullscreen: Boolean) {
        requestedOrientation = if (fullscreen) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

}
