/*
 * Drives the live-view control screen against the fake MStart camera, which the rule has already
 * connected. Tests wait for the resolution label and the VLC player. They then use the shutter,
 * capture and mode buttons and check the fake's recording state, its card files and the started
 * activities. Other tests cover landscape layout, a missing card and losing Wi-Fi.
 */
package com.renvofen.angela.compat.camera

import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.lzx.camera.R
import fakecam.MStartCameraRule
import fakecam.waitUntil
import kotlinx.coroutines.runBlocking
import m.mifan.acase.core.CaseManager
import m.mifan.acase.mstart.player.VLCPlayerView
import m.mifan.ui.widget.ShutterActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ControlActivityTest {
    @get:Rule
    val rule = MStartCameraRule()

    private fun start() = Robolectric.buildActivity(ControlActivity::class.java).setup().get()

    /**
     * Reads the player's private isPlaying field by reflection, so renaming that field breaks this
     * helper.
     */
    private fun VLCPlayerView.playing() =
        VLCPlayerView::class.java.getDeclaredField("isPlaying").apply { isAccessible = true }.getBoolean(this)

    @Test
    fun liveViewShutterAndModeDriveTheCamera() {
        val activity = start()
        val res = activity.findViewById<TextView>(R.id.viewTextRes)
        // "1080P30" comes from the camera's work state, the same value MsCaseTest reads from
        // getDeviceWorkState.
        waitUntil { res.text == "1080P30" }
        val player = activity.findViewById<FrameLayout>(R.id.viewPlayerContainer).getChildAt(0) as VLCPlayerView
        waitUntil { player.playing() }

        val shutter = activity.findViewById<ShutterActionButton>(R.id.viewActionShutter)
        // The first click starts recording: the button shows working, the fake records and the
        // recording time appears. The second click stops it and leaves FILE0001.MP4 in Normal.
        shutter.performClick()
        waitUntil { shutter.isWorking }
        assertTrue(rule.camera.recording)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewTextRecTime).visibility)
        shutter.performClick()
        waitUntil { !shutter.isWorking }
        assertEquals(listOf("FILE0001.MP4"), rule.files("Normal"))

        // The separate capture button takes a photo while in video mode.
        activity.findViewById<View>(R.id.viewActionShutterCapture).performClick()
        waitUntil { rule.files("Photo").size == 1 }

        // Switching to capture mode changes the label to the photo size "12M" and puts the shutter
        // in capture form.
        activity.findViewById<View>(R.id.viewIconModeCapture).performClick()
        waitUntil { res.text == "12M" }
        assertTrue(shutter.isCapture)
        assertTrue(activity.findViewById<View>(R.id.viewIconModeCapture).isSelected)

        activity.findViewById<View>(R.id.viewActionAlbum).performClick()
        assertEquals(CameraAlbumCompatActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.viewActionPreferences).performClick()
        assertEquals(CameraPreferencesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun landscapeIsFullScreen() {
        val activity = start()
        waitUntil { activity.findViewById<TextView>(R.id.viewTextRes).text == "1080P30" }
        // The activity is handed the new configuration directly. Landscape hides the preferences
        // button and sets FLAG_FULLSCREEN; portrait shows it again.
        RuntimeEnvironment.setQualifiers("+land")
        activity.onConfigurationChanged(Configuration(activity.resources.configuration))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewActionPreferences).visibility)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        RuntimeEnvironment.setQualifiers("+port")
        activity.onConfigurationChanged(Configuration(activity.resources.configuration))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewActionPreferences).visibility)
    }

    @Test
    fun noCardRefusesTheShutter() {
        // The rule connected with a card present, so the test connects again for the case to read
        // the missing card.
        rule.camera.cardInserted = false
        runBlocking { CaseManager.activeCase.connectTo() }
        val activity = start()
        // Waits for the dialog the screen shows for the missing card before pressing the shutter.
        waitUntil { ShadowDialog.getLatestDialog() != null }
        activity.findViewById<View>(R.id.viewActionShutter).performClick()
        assertEquals(activity.getString(R.string.no_sd_card), ShadowToast.getTextOfLatestToast())
        assertFalse(rule.camera.recording)
    }

    @Test
    fun wifiLossClosesTheScreen() {
        val activity = start()
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        // Calls onLost on every registered network callback, which makes the screen finish with
        // the check_wifi toast.
        shadowOf(manager).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        waitUntil { activity.isFinishing }
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.check_wifi), ShadowToast.getTextOfLatestToast())
    }
}
