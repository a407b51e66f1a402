/*
 * Exercises the camera settings list against the fake LY camera. Each test connects, opens the
 * screen and waits for more than ten rows, then finds rows by their title and acts on their value
 * text, switch or dialog. Changes are checked on both ends: in the fake camera's settings map,
 * Wi-Fi fields or card folders, and back in the row. The checks poll with waitUntil because the
 * screen updates only after the camera answers.
 */
package com.lzx.camera

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fakecam.LyCameraRule
import fakecam.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CamSettingsActivityTest {
    @get:Rule
    val rule = LyCameraRule()
    private lateinit var activity: CamSettingsActivity
    private lateinit var list: RecyclerView

    private fun start() {
        rule.connect()
        activity = Robolectric.buildActivity(CamSettingsActivity::class.java).setup().get()
        list = activity.findViewById(R.id.rlv_list)
        waitUntil { list.childCount > 10 }
    }

    /**
     * Throws NoSuchElementException when no attached row carries that title.
     */
    private fun row(title: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_setting_title).text == title }

    private fun value(title: String) = row(title).findViewById<TextView>(R.id.tv_setting_value).text.toString()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun optionAndSwitchChangeTheCamera() {
        start()
        assertEquals("1080P", value("Video resolution"))
        assertEquals("3 min", value("Loop recording"))
        assertEquals("LY-FW-2.0", value("Firmware version"))

        row("Video resolution").performClick()
        // Picking list position 1 must show 720P and store 1 under setting key 2002.
        dialog().listView.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        waitUntil { value("Video resolution") == "720P" }
        assertEquals(1, rule.camera.settings[2002])

        assertTrue(row("Record audio").findViewById<Switch>(R.id.sw_setting).isChecked)
        row("Record audio").performClick()
        // The camera-side value is awaited before the switch, so the order shows that the change
        // reached the camera and that the switch then followed.
        waitUntil { rule.camera.settings[2007] == 0 }
        waitUntil { !row("Record audio").findViewById<Switch>(R.id.sw_setting).isChecked }
    }

    @Test
    fun wifiFormatAndReset() {
        // A photo is put on the card before the screen opens, so formatting has something to
        // remove.
        File(rule.camera.card, "CARDV/PHOTO/a.JPG").writeBytes(ByteArray(8))
        start()
        row("Wi-Fi name and password").performClick()
        val wifi = dialog()
        wifi.findViewById<EditText>(R.id.et_wifi_name)!!.setText("NEWCAM")
        wifi.findViewById<EditText>(R.id.et_wifi_password)!!.setText("password1")
        wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.camcore_wifi_modify_success) }
        assertEquals("NEWCAM" to "password1", rule.camera.ssid to rule.camera.password)

        row("Format card").performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.format_sdc_success_tip) }
        assertTrue(rule.files("PHOTO").isEmpty())

        // Moving key 2002 off its default first makes the reset visible: afterwards it must read 0
        // again.
        rule.camera.settings[2002] = 2
        row("Factory reset").performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(0, rule.camera.settings[2002])
    }

    @Test
    fun webAndDialEntriesStartTheirIntents() {
        start()
        row("Website").performClick()
        // nextStartedActivity removes the intent it returns, so the second read below sees the
        // dial launch.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(activity.getString(R.string.service_website), web.dataString)
        row("Service phone").performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + activity.getString(R.string.service_phone), dial.dataString)
    }

    @Test
    fun aLostCameraClosesTheSettings() {
        start()
        // The test opens the camera's event connection itself and waits until the fake camera
        // counts it before stopping the camera; the settings screen must then finish.
        com.lzx.camera.core.SJCamManager.getCamera().startCameraEventlistener()
        waitUntil { rule.camera.eventClients == 1 }
        rule.camera.stop()
        waitUntil { activity.isFinishing }
    }
}
