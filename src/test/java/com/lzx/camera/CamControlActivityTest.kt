/*
 * Drives the LY control screen against the fake camera in LyCameraRule and checks that taps reach
 * the camera and its replies reach the screen. start() connects the rule, builds the activity and
 * waits until the fake camera counts one event client and the live player is playing, so each test
 * begins from a running live view. The tests click views and then poll with waitUntil for the
 * screen or the camera's state, because both change asynchronously.
 */
package com.lzx.camera

import android.view.View
import android.widget.TextView
import com.lzx.camera.widget.CamBatteryWidget
import com.lzx.camera.widget.player.SStreamPlayer
import fakecam.LyCameraRule
import fakecam.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CamControlActivityTest {
    @get:Rule
    val rule = LyCameraRule()

    @Before
    fun sounds() {
        // The shutter sounds play through MediaPlayer; the host needs their length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    private fun start(): CamControlActivity {
        rule.connect()
        val activity = Robolectric.buildActivity(CamControlActivity::class.java).setup().get()
        waitUntil { rule.camera.eventClients == 1 && activity.findViewById<SStreamPlayer>(R.id.live_player).isPlaying }
        return activity
    }

    private fun CamControlActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun liveViewShutterAndModeDriveTheCamera() {
        val activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.live_progress).visibility)
        assertEquals("REC", activity.text(R.id.btn_shutter))
        assertEquals("1080P", activity.text(R.id.tv_resolution))
        // The icon is matched by the resource its drawable was created from, and polled because it
        // may be set after the live view starts.
        waitUntil { activity.findViewById<CamBatteryWidget>(R.id.iv_battery).drawable?.let { shadowOf(it).createdFromResId } == R.mipmap.ic_battery_3 }

        activity.findViewById<View>(R.id.btn_shutter).performClick()
        waitUntil { activity.text(R.id.tv_record_time) == "00:00:01" }
        assertTrue(rule.camera.recording)
        assertEquals("STOP", activity.text(R.id.btn_shutter))
        activity.findViewById<View>(R.id.btn_shutter).performClick()
        waitUntil { activity.text(R.id.btn_shutter) == "REC" }
        // A full start-stop cycle must leave exactly one file in the card's MOVIE folder.
        assertEquals(1, rule.files("MOVIE").size)

        activity.findViewById<View>(R.id.btn_mode).performClick()
        waitUntil { activity.text(R.id.btn_mode) == "Photo mode" && activity.text(R.id.tv_resolution) == "12M" }
        assertEquals(0, rule.camera.mode)
        activity.findViewById<View>(R.id.btn_shutter).performClick()
        waitUntil { rule.files("PHOTO").size == 1 }

        activity.findViewById<View>(R.id.btn_settings).performClick()
        // nextStartedActivity removes the intent it returns, so the album check below sees the
        // next launch rather than this one.
        assertEquals(CamSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.btn_album).performClick()
        assertEquals(CamAlbumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun losingTheCameraClosesTheScreen() {
        val activity = start()
        rule.camera.stop()
        waitUntil { activity.isFinishing }
        assertEquals(activity.getString(R.string.conn_cam_fail), ShadowToast.getTextOfLatestToast())
    }
}
