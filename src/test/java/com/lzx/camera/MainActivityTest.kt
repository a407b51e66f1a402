/*
 * Launches MainActivity through the launcher intent after joining a simulated Wi-Fi network, then
 * checks its tabs, the connect button and the local album and settings pages. Tests that need a
 * camera start a fake MStart or LY camera on a temp card folder and pass its address to the app
 * through a system property. They store the camera's stop in the stop field, which tearDown runs
 * before it clears those properties and resets CaseManager. The tests poll with waitUntil or
 * advance the main looper, because loading, connecting and scanning finish asynchronously.
 */
package com.lzx.camera

import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lzx.camera.utils.FileUtils
import com.lzx.camera.widget.LocalAlbumFragment
import com.lzx.camera.widget.LocalPreviewActivity
import com.lzx.camera.widget.PreferenceFragment
import com.lzx.camera.widget.player.VideoViewPlayer
import com.renvofen.angela.compat.camera.ControlActivity
import fakecam.FakeLyCamera
import fakecam.FakeMStartCamera
import fakecam.joinCameraWifi
import fakecam.waitUntil
import java.io.File
import java.nio.file.Files
import m.mifan.acase.core.CaseManager
import m.mifan.acase.core.Chip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Tests that start a fake camera replace this; the no-op default lets tearDown call it in
     * every case.
     */
    private var stop: () -> Unit = {}

    @After
    fun tearDown() {
        stop()
        // Resets the global case instance, so state left by one test's connect does not carry into
        // the next.
        CaseManager.setCaseInstance(Chip.None)
        System.clearProperty("mstart.camera.address")
        System.clearProperty("ly.camera.address")
    }

    /** The app as the launcher starts it (on an LY camera's Wi-Fi unless a test joins another). */
    private fun launch(wifi: String = "192.168.1.254"): ActivityController<MainActivity> {
        joinCameraWifi(wifi)
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Checks the manifest's launcher entry first, so the app starts through the same intent a
        // launcher would use.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /**
     * Returns the first visible fragment and throws NoSuchElementException when none is visible.
     */
    private fun MainActivity.shown(): Fragment = supportFragmentManager.fragments.first { it.isVisible }

    private fun MainActivity.connect() {
        findViewById<View>(R.id.btn_connrction).performClick()
    }

    @Test
    fun tabsSwitchAndTheTabIsKeptAcrossRecreation() {
        val controller = launch()
        assertTrue(controller.get().shown() is CamConnectionFragment)
        val banner = controller.get().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager2)
        assertEquals(5, banner.adapter!!.itemCount)
        // 3100 ms of main-looper time must move the five-page banner to item 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100))
        assertEquals(1, banner.currentItem)
        controller.get().findViewById<View>(R.id.iv_tab_album).performClick()
        assertTrue(controller.get().shown() is LocalAlbumFragment)
        controller.get().findViewById<View>(R.id.iv_tab_settings).performClick()
        assertTrue(controller.get().shown() is PreferenceFragment)
        // recreate() rebuilds the activity from its saved state, so the settings tab must come
        // back both shown and marked selected.
        controller.recreate()
        assertTrue(controller.get().shown() is PreferenceFragment)
        assertTrue(controller.get().findViewById<View>(R.id.iv_tab_settings).isSelected)
    }

    @Test
    fun withoutACameraWifiConnectAsksToOpenTheWifiSettings() {
        val activity = launch("10.0.0.1").get()
        activity.connect()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun connectOpensTheMStartControlScreen() {
        val camera = FakeMStartCamera(Files.createTempDirectory("card").toFile()).start()
        stop = { camera.stop() }
        System.setProperty("mstart.camera.address", camera.address)
        val activity = launch("192.168.1.1").get()
        activity.connect()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ControlActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun connectOpensTheLyControlScreenOrTellsOfAFailure() {
        val camera = FakeLyCamera(Files.createTempDirectory("lycard").toFile()).start()
        stop = { camera.stop() }
        System.setProperty("ly.camera.address", camera.address)
        val activity = launch().get()
        activity.connect()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(CamControlActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Once the camera is stopped, the same button must show conn_cam_fail as a toast instead
        // of starting a screen.
        camera.stop()
        activity.connect()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.conn_cam_fail) }
    }

    @Test
    fun localAlbumListsDownloadsByDayAndPreviews() {
        // MediaStorage keeps the first test's folder, with what other tests downloaded into it
        val local = File(FileUtils.getMediaPath()).apply { listFiles()!!.forEach { it.deleteRecursively() } }
        // The two files are 100 s apart, so they share one day header: the list holds a header
        // TextView and two items, which makes three children.
        File(local, "a.jpg").apply { writeBytes(ByteArray(10)); setLastModified(1_700_000_000_000) }
        File(local, "b.mp4").apply { writeBytes(ByteArray(10)); setLastModified(1_700_000_100_000) }
        val activity = launch().get()
        activity.findViewById<View>(R.id.iv_tab_album).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.rv_local_album)
        waitUntil { list.childCount == 3 }
        assertTrue(list.getChildAt(0) is TextView)

        // c.jpg is dated 100,000,000 s earlier, so the rescan adds a second day header and its
        // item, which makes five children.
        File(local, "c.jpg").apply { writeBytes(ByteArray(10)); setLastModified(1_600_000_000_000) }
        MediaScanTask.refresh()
        waitUntil { list.childCount == 5 }

        // Child 1 is the first media item after the header; its preview must open on page 0.
        list.getChildAt(1).findViewById<View>(R.id.iv_bg).performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(LocalPreviewActivity::class.java.name, open.component!!.className)
        val preview = Robolectric.buildActivity(LocalPreviewActivity::class.java, open).setup().get()
        val pager = preview.findViewById<ViewPager>(R.id.vp_preview)
        waitUntil { pager.childCount > 0 }
        assertEquals(0, pager.currentItem)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<View>(R.id.iv_play).visibility == View.VISIBLE }
            .findViewById<View>(R.id.iv_bg).performClick()
        // The page tapped above is the one whose play icon is visible; its launch must be
        // VideoViewPlayer with b.mp4 in the path extra.
        val play = shadowOf(preview).nextStartedActivity
        assertEquals(VideoViewPlayer::class.java.name, play.component!!.className)
        assertTrue(play.getStringExtra("path")!!.endsWith("b.mp4"))
    }

    @Test
    fun settingsTabShowsVersionCameraInfoAndClearsTheCache() {
        // A sdCardFreeSpaceNum of 2048 must show as 2.00 GB, which is 2048 / 1024 with two
        // decimals, and the firmware string must show unchanged.
        App.getApp().sdCardFreeSpaceNum = 2048f
        App.getApp().firmwareVersion = "LY-FW-2.0"
        val activity = launch().get()
        activity.findViewById<View>(R.id.iv_tab_settings).performClick()
        // The settings fragment's views exist only after it is attached, so the test polls for the
        // version text.
        waitUntil { activity.findViewById<TextView>(R.id.tv_version) != null }
        assertEquals("Version:1.0", activity.findViewById<TextView>(R.id.tv_version).text)
        // Each info row holds its value in its second child, a TextView.
        val texts = listOf(R.id.sub_sddisk, R.id.sub_dvversion).map { id ->
            val row = activity.findViewById<android.view.ViewGroup>(id)
            (row.getChildAt(1) as TextView).text.toString()
        }
        assertEquals(listOf("2.00 GB", "LY-FW-2.0"), texts)
        // Clearing the cache asks first; confirming the dialog must end in the success toast.
        activity.findViewById<View>(R.id.sub_use).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.success_clean_cache) }
    }
}
