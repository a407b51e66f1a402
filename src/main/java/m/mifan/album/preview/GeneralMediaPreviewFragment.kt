/*
 * Shows a swipeable preview of media items passed in through the companion before the views are
 * built. setData stores a copy of the list and a start index in static fields. onViewInit reads
 * them once, builds the adapter, jumps to the index, then clears the list so a later fragment does
 * not reuse it. Subclasses react to page changes through updateTitle and can delete the shown item
 * with removeCurrentMedia.
 */
package m.mifan.album.preview

import androidx.viewpager2.widget.ViewPager2
import java.util.ArrayList
import m.mifan.album.R
import m.mifan.album.model.BaseMediaItem
import m.mifan.ui.widget.frgament.BaseFragment

open class GeneralMediaPreviewFragment : BaseFragment() {

    companion object {
        /**
         * Static and shared by all instances, so setData must run before onViewInit.
         */
        private var items: List<BaseMediaItem>? = null
        private var itemIndex: Int = -1

        fun setData(list: List<BaseMediaItem>, index: Int) {
            itemIndex = index
            // Copied so later changes to the caller's list do not reach the adapter.
            items = ArrayList(list)
        }
    }

    private lateinit var viewPager: ViewPager2

    /**
     * Replaced in onViewInit when items exist; otherwise it stays empty so getItem and isEmpty
     * still work.
     */
    private var adapter = ImagePreviewPagerAdapter()

    override fun layout() = R.layout.activity_media_preview

    override fun onViewInit() {
        super.onViewInit()
        viewPager = findViewById(R.id.viewAlbumViewPager)
        items?.let {
            if (it.isNotEmpty()) {
                adapter = ImagePreviewPagerAdapter().apply {
                    setDatas(it)
                }
                viewPager.adapter = adapter
                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        updateTitle(position, adapter.getItem(position))
                    }

                })
                // -1 means no start page. For an index past the end, getItem returns null and
                // updateTitle gets null.
                if (itemIndex != -1) {
                    viewPager.setCurrentItem(itemIndex, false)
                    updateTitle(itemIndex, adapter.getItem(itemIndex))
                }
            }
        }
        // Cleared even when empty, so a second onViewInit without a new setData shows nothing.
        items = null
    }

    protected open fun updateTitle(position: Int, item: BaseMediaItem?) {

    }

    protected fun getItem(position: Int): BaseMediaItem? {
        return adapter.getItem(position)
    }

    fun getCurrentItem(): BaseMediaItem? {
        return getItem(viewPager.currentItem)
    }

    protected fun isEmpty() = adapter.isEmpty()

    /**
     * Throws if the adapter is already empty. After the removal ViewPager2 may move currentItem,
     * so the title is read from the new current page, not from currentIndex.
     */
    protected fun removeCurrentMedia(): BaseMediaItem {
        val currentIndex = viewPager.currentItem
        val item = adapter.remove(currentIndex)
        if (adapter.isEmpty().not()) {
            updateTitle(viewPager.currentItem, adapter.getItem(viewPager.currentItem))
        }
        return item
    }

}
