/*
 * Checks the MStart camera preferences screen against the fake camera connected by
 * MStartCameraRule. start() builds the activity and waits until more than five rows are attached.
 * row() finds a row by its title among the attached children, so the 1200dp-high screen keeps the
 * needed rows laid out. Clicking list, switch and text rows sends changes the fake records. Format
 * and reset each confirm in a dialog and report through a toast. A change the camera does not take
 * is undone on screen.
 */
package com.renvofen.angela.compat.camera

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lzx.camera.R
import fakecam.MStartCameraRule
import fakecam.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class CameraPreferencesActivityTest {
    @get:Rule
    val rule = MStartCameraRule()

    private lateinit var list: RecyclerView

    private fun start() {
        val activity = Robolectric.buildActivity(CameraPreferencesActivity::class.java).setup().get()
        list = activity.findViewById(R.id.viewRecyclerView)
        waitUntil { list.childCount > 5 }
    }

    /**
     * Searches only attached children; a title that is not on screen makes first throw
     * NoSuchElementException.
     */
    private fun row(title: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(m.mifan.album.R.id.viewTextTitle)?.text == title }

    private fun summary(title: String) = row(title).findViewById<TextView>(R.id.viewTextSummary).text.toString()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun listSwitchAndInputChangeTheCamera() {
        start()
        assertEquals("1080P 30fps", summary("Video resolution"))
        assertEquals("FW-MS-1.0", summary("Firmware version"))

        row("Video resolution").performClick()
        // Picking item 1 stores "720P60" on the camera, while the summary shows the formatted
        // label "720P 60fps".
        dialog().listView.let { it.performItemClick(it.getChildAt(1), 1, 1) }
        waitUntil { rule.camera.setting("Camera.Menu.VideoRes") == "720P60" }
        assertEquals("720P 60fps", summary("Video resolution"))

        // One click on the row toggles the switch and sends MTD ON.
        row("Motion detection").performClick()
        waitUntil { rule.camera.setting("Camera.Menu.MTD") == "ON" }
        assertTrue(row("Motion detection").findViewById<Switch>(m.mifan.acase.R.id.viewSwitch).isChecked)

        row("Wi-Fi name").performClick()
        val input = dialog()
        // The Wi-Fi name dialog's EditText is found by walking the dialog's views.
        findEdit(input.window!!.decorView)!!.setText("MYCAM")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { rule.camera.setting("Camera.Menu.Net.WIFI_AP.SSID") == "MYCAM" }
    }

    @Test
    fun formatAndResetConfirmThenReport() {
        // Puts a photo on the card so the format has something to remove.
        File(rule.camera.card, "Photo/IMG0001.JPG").writeBytes(ByteArray(8))
        start()
        row("Format card").performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "The card was formatted" }
        assertTrue(rule.files("Photo").isEmpty())

        // MTD is set to ON first so the reset has a visible effect: afterwards it reads OFF and
        // the switch unchecks.
        row("Motion detection").performClick()
        waitUntil { rule.camera.setting("Camera.Menu.MTD") == "ON" }
        row("Factory reset").performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "The camera settings were reset" }
        assertEquals("OFF", rule.camera.setting("Camera.Menu.MTD"))
        waitUntil { !row("Motion detection").findViewById<Switch>(m.mifan.acase.R.id.viewSwitch).isChecked }
    }

    @Test
    fun aRefusedChangeIsRestoredAndReported() {
        start()
        // The fake is stopped after the rows have loaded. The switch first shows checked and then
        // returns to unchecked once the change fails.
        rule.camera.stop()
        row("Motion detection").performClick()
        assertTrue(row("Motion detection").findViewById<Switch>(m.mifan.acase.R.id.viewSwitch).isChecked)
        waitUntil { !row("Motion detection").findViewById<Switch>(m.mifan.acase.R.id.viewSwitch).isChecked }

        row("Factory reset").performClick()
        // With no camera answering, a confirmed reset reports "Failed".
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Failed" }
    }

    /**
     * Depth-first; returns the first EditText in child order, or null.
     */
    private fun findEdit(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEdit(view.getChildAt(it)) }
        else -> null
    }
}
