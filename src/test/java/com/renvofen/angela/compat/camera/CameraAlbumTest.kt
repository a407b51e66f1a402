/*
 * Drives the album screen for an MStart camera, whose fake is connected by MStartCameraRule.
 * Before each test, card() puts three photos and one video on the fake card with set modification
 * times, which the album groups by day. open() builds the activity, waits for the three-page pager
 * and switches to the chosen tab. It then takes the RecyclerView of the page shown and waits until
 * every adapter item has a child view. Tests read cell texts and click cells and dialog buttons,
 * then check downloads, files left on the card, list sizes and started intents.
 */
package com.renvofen.angela.compat.camera

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lzx.camera.R
import com.lzx.camera.utils.FileUtils
import com.lzx.camera.widget.player.VideoViewPlayer
import fakecam.MStartCameraRule
import fakecam.waitUntil
import java.io.File
import java.text.SimpleDateFormat
import m.mifan.ui.widget.ViewPagerX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.song.videoplayer.DemoQSVideoView

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CameraAlbumTest {
    @get:Rule
    val rule = MStartCameraRule()
    /**
     * Parses in the default time zone; it is used only to set file modification times.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * Writes 1000 zero bytes and sets the modification time that the album groups and labels by.
     */
    private fun put(folder: String, name: String, time: String) = File(rule.camera.card, "$folder/$name").apply {
        writeBytes(ByteArray(1000))
        setLastModified(day.parse(time)!!.time)
    }

    @Before
    fun card() {
        // Two photos fall on 2024-01-01 and one on 2024-01-02; the video is on 2024-01-03 at
        // 15:00.
        put("Photo", "IMG0001.JPG", "2024-01-01 10:00")
        put("Photo", "IMG0002.JPG", "2024-01-01 11:00")
        put("Photo", "IMG0003.JPG", "2024-01-02 09:00")
        put("Normal", "FILE0001.MP4", "2024-01-03 15:00")
    }

    private lateinit var activity: CameraAlbumCompatActivity

    private fun open(tab: Int = 0): RecyclerView {
        activity = Robolectric.buildActivity(CameraAlbumCompatActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(m.mifan.album.R.id.viewAlbumViewPager) != null }
        val pager = activity.findViewById<ViewPagerX>(m.mifan.album.R.id.viewAlbumViewPager)
        // Waits until the adapter is set and all three pages are attached.
        waitUntil { pager.adapter != null && pager.childCount == 3 }
        pager.setCurrentItem(tab, false)
        // The switch is not smoothly scrolled; waiting for scrollX to equal tab times width
        // confirms it has landed.
        waitUntil { pager.scrollX == tab * pager.width }
        // The page shown is the child whose left edge equals scrollX; for tab 1 on a
        // 1080-pixel-wide pager, that is the child with left 1080.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as ViewGroup }.first { it.left == pager.scrollX }
        val list = page.getChildAt(0) as RecyclerView
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 && list.childCount == list.adapter!!.itemCount }
        return list
    }

    /**
     * Day header cells are TextViews themselves; file cells show their time in dateView.
     */
    private fun RecyclerView.texts() = (0 until childCount).map { getChildAt(it) }.map {
        if (it is TextView) it.text.toString() else it.findViewById<TextView>(R.id.dateView).text.toString()
    }

    private fun RecyclerView.cell(index: Int) = getChildAt(index)

    @Test
    fun photosAreGroupedByDay() {
        // Each day gets a "yyyy/MM/dd" header followed by its files' times. Index 0 is a header, 1
        // and 2 are the first day's photos, 3 is a header and 4 is the last photo.
        val list = open()
        assertEquals(
            listOf("2024/01/01", "2024-01-01 10:00:00", "2024-01-01 11:00:00", "2024/01/02", "2024-01-02 09:00:00"),
            list.texts()
        )
        // Opening the album has put the fake camera into playback.
        assertTrue(rule.camera.playback)
    }

    @Test
    fun selectionDownloadsAndDeletes() {
        val list = open()
        val fragment = activity.supportFragmentManager.fragments[0].requireView()
        // Pick mode is entered, then cells 1 and 2 (IMG0001 and IMG0002) are selected, which the
        // title counts as "Photos(2)".
        fragment.findViewById<View>(R.id.viewActionPick).performClick()
        list.cell(1).performClick()
        list.cell(2).performClick()
        assertEquals("Photos(2)", fragment.findViewById<TextView>(R.id.viewTextPickerTitle).text.toString())
        fragment.findViewById<View>(R.id.viewActionBottomBarDownload).performClick()
        val local = File(FileUtils.getMediaPath())
        waitUntil { File(local, "IMG0001.JPG").exists() && File(local, "IMG0002.JPG").exists() }
        // Downloaded cells show tv_d_mark; cell 4 (IMG0003) was not downloaded and stays GONE.
        waitUntil { list.cell(1).findViewById<View>(R.id.tv_d_mark).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.cell(4).findViewById<View>(R.id.tv_d_mark).visibility)

        // Deleting IMG0003 takes the 2024/01/02 header with it, because that day has no other
        // photo, so the item count drops from 5 to 3.
        fragment.findViewById<View>(R.id.viewActionPick).performClick()
        list.cell(4).performClick()
        fragment.findViewById<View>(R.id.viewActionBottomBarDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("IMG0001.JPG", "IMG0002.JPG"), rule.files("Photo"))
    }

    @Test
    fun videoTapPlaysAndPhotoPreviewDeletes() {
        // Tab 1 holds the video, so cell 1 is the video under its day header.
        var list = open(tab = 1)
        assertTrue("an afternoon file keeps its hour", "2024-01-03 15:00:00" in list.texts())
        list.cell(1).performClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // The menu dialog holds its options in a RecyclerView nested somewhere in its decor view.
        val rows = findList(menu.window!!.decorView as ViewGroup)!!
        waitUntil { rows.childCount == 3 }
        // The first option starts VideoViewPlayer with a "path" extra pointing at the fake's
        // SD/Normal URL.
        rows.getChildAt(0).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(VideoViewPlayer::class.java.name, play.component!!.className)
        assertEquals("http://${rule.camera.address}/SD/Normal/FILE0001.MP4", play.getStringExtra("path"))
        // The player is built from the captured intent to check that it starts playing.
        val player = Robolectric.buildActivity(VideoViewPlayer::class.java, play).setup().get()
        assertTrue(player.findViewById<DemoQSVideoView>(R.id.videoView).isPlaying)

        list = open(tab = 0)
        // Cell 2 is IMG0002; the preview is started for a result.
        list.cell(2).performClick()
        val preview = shadowOf(activity).nextStartedActivityForResult
        val previewActivity = Robolectric.buildActivity(MediaPreviewActivity::class.java, preview.intent).setup().get()
        waitUntil { previewActivity.findViewById<View>(R.id.viewActionRemove) != null }
        assertEquals("IMG0002.JPG", previewActivity.findViewById<TextView>(m.mifan.album.R.id.viewTextTitle).text)
        previewActivity.findViewById<View>(R.id.viewActionRemove).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the delete is confirmed, the preview's title moves away from the removed file.
        waitUntil { previewActivity.findViewById<TextView>(m.mifan.album.R.id.viewTextTitle).text != "IMG0002.JPG" }
        assertEquals(listOf("IMG0001.JPG", "IMG0003.JPG"), rule.files("Photo"))
        // Backing out sets RESULT_OK; passing that result to the album reloads the list. IMG0001
        // keeps its day header, so the count goes from 5 to 4.
        previewActivity.onBackPressed()
        val result = shadowOf(previewActivity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(activity).receiveResult(preview.intent, result.resultCode, result.resultIntent)
        waitUntil { list.adapter!!.itemCount == 4 }
        assertTrue(list.texts().none { it == "2024-01-01 11:00:00" })
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView found.
     */
    private fun findList(group: ViewGroup): RecyclerView? = (0 until group.childCount).map { group.getChildAt(it) }
        .firstNotNullOfOrNull { it as? RecyclerView ?: (it as? ViewGroup)?.let(::findList) }
}
