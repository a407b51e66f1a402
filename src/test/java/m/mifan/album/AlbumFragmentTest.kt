/*
 * Robolectric tests for AlbumFragment's page loading and for its per-tab picker, download and
 * remove updates, run against a small subclass. TestAlbumFragment serves in-memory pages and
 * records every (tab name id, page) request. ItemView is a TextView that shows the item's path and
 * keeps the picker and downloaded flags it is handed, so the tests can read them back. Each test
 * adds the fragment to a fresh activity and drains the main looper. It then finds the first tab's
 * RecyclerView inside the view pager. Finally it scrolls the list or calls the fragment's update
 * methods, draining the looper again before each check.
 */
package m.mifan.album

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import m.mifan.album.model.BaseMediaItem
import m.mifan.album.model.MediaDataSource
import m.mifan.album.page.MediaGroupItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class ItemView(context: Context) : TextView(context), MediaGroupItemView<BaseMediaItem> {
    var picker = false
    var marked = false
    /**
     * Binding copies isDownloaded into marked, so a row that is bound again after a download
     * change shows the new state.
     */
    override fun bindMediaItem(item: BaseMediaItem) { text = item.path; marked = item.isDownloaded }
    override fun select(selected: Boolean) = Unit
    override fun showMediaPicker(show: Boolean) { picker = show }
    override fun setDownloaded(downloaded: Boolean) { marked = downloaded }
}

/** Two tabs; the first has two pages of files, then an empty page, each ready at once. */
class TestAlbumFragment : AlbumFragment<BaseMediaItem>() {
    /**
     * Each load appends (tab name id, page), which gives the tests the exact order of requests.
     */
    val requests = mutableListOf<Pair<Int, Int>>()
    /**
     * The tests expect the first of these ids to be the current tab's id.
     */
    override fun getNames() = intArrayOf(R.string.test, com.lzx.camera.R.string.app_name)
    override fun getDataSource() = object : MediaDataSource<BaseMediaItem> {
        override fun isEnablePageLoad() = true
        override suspend fun load(id: Int, page: Int, extraParam: Any?): List<BaseMediaItem> {
            requests += id to page
            // Pages 0 and 1 give 12 items each, and all items of a page share the group id
            // "day<page>". Page 2 and later pages are empty, which is what should end the paging.
            if (page > 1) return emptyList()
            return (0 until 12).map { BaseMediaItem("day$page", "/p$page/f$it", "") }
        }
    }
    override fun getMediaGroupItemView(context: Context): View = ItemView(context)
    override fun getMediaItemView(context: Context): View = ItemView(context)
    /**
     * Items are grouped by their id, the day string. A header is any item whose path is "group",
     * built with the same day id.
     */
    override fun getGroupId(element: BaseMediaItem): Any = element.id
    override fun isGroup(element: BaseMediaItem) = element.path == "group"
    override fun buildGroup(element: BaseMediaItem) = BaseMediaItem(element.id, "group", "")
}

@RunWith(RobolectricTestRunner::class)
class AlbumFragmentTest {
    /**
     * Runs everything queued on Robolectric's paused main looper. Without it, work the fragment
     * posts there would not have run before the checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): Pair<TestAlbumFragment, RecyclerView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TestAlbumFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        // Assumes that the pager's first child is the first tab's page and that the page's first
        // child is its list.
        val pager = fragment.requireView().findViewById<View>(R.id.viewAlbumViewPager) as android.view.ViewGroup
        val page = pager.getChildAt(0) as android.view.ViewGroup
        return fragment to page.getChildAt(0) as RecyclerView
    }

    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) as ItemView }

    @Test
    fun loadsPagesUntilAnEmptyOne() {
        val (fragment, list) = start()
        // Scrolling to the last row three times should request page 1 and then page 2, after the
        // initial page 0.
        repeat(3) { list.scrollToPosition(list.adapter!!.itemCount - 1); idle() }
        assertEquals(listOf(0, 1, 2), fragment.requests.map { it.second })
        assertEquals(R.string.test, fragment.requests[0].first)
        // 26 = 12 + 12 items, plus one header each for day0 and day1. The empty page 2 adds
        // nothing.
        assertEquals(26, list.adapter!!.itemCount)
    }

    @Test
    fun pickerRemoveAndDownloadReachTheCurrentPage() {
        val (fragment, list) = start()
        val id = fragment.getCurrentId()
        assertEquals(R.string.test, id)

        // Every row currently laid out should show the picker once the change reaches the current
        // tab.
        fragment.showMediaPicker(true, id)
        idle()
        assertTrue(list.rows().all { it.picker })

        // Changes name items by path; /p0/f1 is the second file of page 0.
        fragment.downloadChange(listOf("/p0/f1"), id)
        idle()
        assertTrue(list.rows().first { it.text == "/p0/f1" }.marked)

        val before = list.adapter!!.itemCount
        fragment.removeChange(listOf("/p0/f1"), id)
        idle()
        // Only the file row goes. Its day0 group still holds 11 files, so the header stays and the
        // count drops by exactly one.
        assertEquals(before - 1, list.adapter!!.itemCount)
        assertTrue(list.rows().none { it.text == "/p0/f1" })
    }
}
