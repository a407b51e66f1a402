/*
 * Robolectric tests of the camera album screen against a fake camera card. They check that each
 * tab lists its folder, and that refresh, multi-select download and delete, locking, playback and
 * the photo preview work and report back. Setup writes five files into three card folders, with
 * modification times taken from their names, connects, then builds CamAlbumActivity. Helpers
 * switch tabs, wait for grids to settle and tap cells, and waitUntil guards every check that
 * depends on background work.
 */
package com.lzx.camera

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.lzx.camera.gpsplayer.PlayVideoGoogleActivity
import com.lzx.camera.medialib.mediadetails.MediaPreActivity
import com.lzx.camera.medialib.mediadetails.PhotoViewActivity
import com.lzx.camera.medialib.medialist.MediaListFragment
import com.lzx.camera.utils.FileUtils
import com.lzx.camera.widget.player.VideoViewPlayer
import fakecam.LyCameraRule
import fakecam.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast

/** A video with its GPS track in it, as the camera writes it. */
fun trackVideo() = ByteArray(4096) + ("\$GPRMC,120000.00,A,2230.0000,N,11400.0000,E,10.0,90.0,010124,,,A*6A\r\n" +
        "\$GPRMC,120001.00,A,2230.0100,N,11400.0100,E,12.0,95.0,010124,,,A*6B\r\n" +
        "\$GPRMC,120002.00,A,2230.0200,N,11400.0200,E,14.0,99.0,010124,,,A*6C\r\n").toByteArray() + ByteArray(4096)

/**
 * The tall 2000dp screen lets every cell of these small grids be laid out, so await can require
 * the child count to equal the item count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CamAlbumTest {
    @get:Rule
    val rule = LyCameraRule()
    private lateinit var activity: CamAlbumActivity

    // Writes the bytes under CARDV/folder on the fake card and dates the file from the first 16
    // characters of its name: 2024_0101_120000_001.JPG gives 2024-01-01 12:00:00 local time.
    private fun put(folder: String, name: String, bytes: ByteArray = ByteArray(2048)) =
        File(rule.camera.card, "CARDV/$folder/$name").apply {
            writeBytes(bytes)
            setLastModified(java.text.SimpleDateFormat("yyyy_MMdd_HHmmss").parse(name.substring(0, 16))!!.time)
        }

    @Before
    fun card() {
        // Two photos, two movies (003 carries the GPS track) and one file in RO, listed by tabs 0,
        // 1 and 2.
        put("PHOTO", "2024_0101_120000_001.JPG")
        put("PHOTO", "2024_0101_120100_002.JPG")
        put("MOVIE", "2024_0101_120200_003.MP4", trackVideo())
        put("MOVIE", "2024_0101_120300_004.MP4")
        put("RO", "2024_0101_120400_005.MP4")
        rule.connect()
        activity = Robolectric.buildActivity(CamAlbumActivity::class.java).setup().get()
    }

    private fun page(tab: Int): View {
        activity.findViewById<ViewPager>(R.id.vp_album).setCurrentItem(tab, false)
        // A tab's fragment is picked by its MEDIA_TYPE argument, which matches the tab index, and
        // it must have a view; fragments whose view was destroyed are skipped.
        val page = { activity.supportFragmentManager.fragments.filterIsInstance<MediaListFragment>()
            .firstOrNull { it.requireArguments().getInt(MediaListFragment.MEDIA_TYPE) == tab && it.view != null } }
        waitUntil { page() != null }
        return page()!!.requireView()
    }

    private fun View.grid() = findViewById<RecyclerView>(R.id.rv_media)

    // Waits for both the adapter count and the laid-out children, so later getChildAt calls reach
    // bound cells.
    private fun RecyclerView.await(count: Int) = apply { waitUntil { adapter?.itemCount == count && childCount == count } }

    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.dateView).text.toString() }

    private fun RecyclerView.tap(index: Int) {
        // Waits until the cell exists and its holder has an adapter position before clicking its
        // image view.
        waitUntil { childCount > index && getChildViewHolder(getChildAt(index)).adapterPosition != RecyclerView.NO_POSITION }
        getChildAt(index).findViewById<View>(R.id.iv_bg).performClick()
    }

    // Looks up a row of the most recent dialog, such as the per-file action menu that a tap opens.
    private fun dialogRow(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun eachTabListsItsFilesAndRefreshes() {
        // The tabs hold 2 photos, 2 movies and the 1 RO file.
        val photos = page(0).grid().await(2)
        page(1).grid().await(2)
        page(2).grid().await(1)

        put("PHOTO", "2024_0101_120500_006.JPG")
        val view = page(0)
        // The listener sits in SwipeRefreshLayout's private mListener field; calling it directly
        // runs the fragment's refresh as a pull gesture would.
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
                as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The photo written after the first load now makes 3 cells.
        view.grid().await(3)

        // The urgent tab's view was destroyed on the way to the photos; rebuilt, it still tells.
        val urgent = page(2).grid().await(1)
        urgent.tap(0)
        dialogRow(R.id.lock_file).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.text_success) }
    }

    @Test
    fun selectionDownloadsAndDeletes() {
        val view = page(0)
        val photos = view.grid().await(2)
        // btn_choose enters selection mode, in which taps mark cells instead of opening the file
        // menu.
        activity.findViewById<View>(R.id.btn_choose).performClick()
        photos.tap(0)
        photos.tap(1)
        view.findViewById<View>(R.id.ib_download).performClick()
        val local = File(FileUtils.getMediaPath())
        // Downloads land in the local media folder with the extension lowercased: .JPG becomes
        // .jpg.
        waitUntil { File(local, "2024_0101_120000_001.jpg").exists() && File(local, "2024_0101_120100_002.jpg").exists() }
        // tv_d_mark on the cell flags a photo that is already downloaded.
        waitUntil { photos.getChildAt(0).findViewById<View>(R.id.tv_d_mark).visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.btn_choose).performClick()
        photos.tap(0)
        page(1)
        // Leaving the tab in the middle of a selection hides the photo page's bottom action bar.
        assertEquals(View.GONE, view.findViewById<View>(R.id.bottom_view).visibility)
        page(0)
        activity.findViewById<View>(R.id.btn_choose).performClick()
        photos.tap(0)
        view.findViewById<View>(R.id.ib_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After confirming, both the grid and the card are down to 1 photo.
        photos.await(1)
        assertEquals(1, rule.files("PHOTO").size)
    }

    @Test
    fun videoLockPlayAndTheLockedFileRefusesDelete() {
        val view = page(1)
        val videos = view.grid().await(2)
        // Cell 0 holds 004, the 12:03 movie, as the play check below shows; its label is kept for
        // the final check.
        val newest = videos.names()[0]
        videos.tap(0)
        dialogRow(R.id.lock_file).performClick()
        // The fake camera records each lock request in locks.
        waitUntil { rule.camera.locks.size == 1 }
        waitUntil { videos.getChildAt(0).findViewById<View>(R.id.viewIconFileLock).visibility == View.VISIBLE }

        videos.tap(0)
        dialogRow(R.id.play_video).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(VideoViewPlayer::class.java.name, play.component!!.className)
        // A video that has not been downloaded plays from its card path in VideoViewPlayer.
        assertTrue(play.getStringExtra("path")!!.endsWith("/CARDV/MOVIE/2024_0101_120300_004.MP4"))

        // The locked file is picked last: its refusal still ends the run.
        activity.findViewById<View>(R.id.btn_choose).performClick()
        // Cell 1 is the unlocked 003, which gets deleted; cell 0, the locked 004, is refused, so
        // the card keeps 1 movie and the grid shows only the kept label.
        videos.tap(1)
        videos.tap(0)
        view.findViewById<View>(R.id.ib_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.tips_delete_some_file_failed) }
        assertEquals(1, rule.files("MOVIE").size)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf(newest), videos.names())
    }

    @Test
    fun aDownloadedVideoWithATrackPlaysOnTheMap() {
        val videos = page(1).grid().await(2)
        // Cell 1 is 003, the movie written with trackVideo().
        videos.tap(1)
        dialogRow(R.id.down_load).performClick()
        // The .MP4 is saved with a lowercase .mp4 in the local folder.
        waitUntil { File(FileUtils.getMediaPath(), "2024_0101_120200_003.mp4").exists() }
        waitUntil { videos.getChildAt(1).findViewById<View>(R.id.tv_d_mark).visibility == View.VISIBLE }
        videos.tap(1)
        dialogRow(R.id.play_video).performClick()
        val play = shadowOf(activity).nextStartedActivity
        // Once downloaded, a video with a track opens the map player instead of VideoViewPlayer,
        // with type 1.
        assertEquals(PlayVideoGoogleActivity::class.java.name, play.component!!.className)
        assertEquals(1, play.getIntExtra("type", 0))
    }

    @Test
    fun photoPreviewLocksDeletesAndReturnsTheDeletedFiles() {
        val photos = page(0).grid().await(2)
        photos.tap(1)
        // Tapping a photo starts MediaPreActivity for a result, which the test later hands back
        // itself.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaPreActivity::class.java.name, request.intent.component!!.className)
        val controller = Robolectric.buildActivity(MediaPreActivity::class.java, request.intent).setup()
        // A screen built again (a theme change, say) keeps its list.
        controller.recreate()
        val preview = controller.get()
        waitUntil { preview.findViewById<ViewGroup>(R.id.view_pager)?.childCount ?: 0 > 0 }
        // Cell 1 of 2 photos gives the title 2/2: the position counted from 1, over the count.
        assertEquals("2/2", (preview.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)).title)

        val menu = shadowOf(preview).optionsMenu
        preview.onOptionsItemSelected(menu.findItem(R.id.menuFileLock))
        waitUntil { rule.camera.locks.size == 1 }
        rule.camera.locks.clear()

        preview.findViewById<ViewGroup>(R.id.view_pager).getChildAt(0).performClick()
        // Tapping the shown page opens the full photo viewer.
        assertEquals(PhotoViewActivity::class.java.name, shadowOf(preview).nextStartedActivity.component!!.className)

        preview.onOptionsItemSelected(menu.findItem(R.id.menuFileDelete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the delete, the count in the title drops to 1.
        waitUntil { preview.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.endsWith("/1") }
        assertEquals(1, rule.files("PHOTO").size)
        preview.onBackPressed()
        val result = shadowOf(preview)
        // Back returns result code 1; fed to the album screen by the test, it makes the photo grid
        // drop to 1 cell.
        assertEquals(1, result.resultCode)
        shadowOf(activity).receiveResult(request.intent, result.resultCode, result.resultIntent)
        photos.await(1)
    }
}
