/*
 * Base fragment for a tabbed media album. Subclasses supply the page ids and a data source, and
 * onViewInit builds an AlbumPagerScreenAdapter from them and binds it to a ViewPagerX and a
 * TabLayout. The fragment passes itself to the adapter in several callback roles, so pick events
 * come back here, where picked items collect in an insertion-ordered set. Methods that use adapter
 * need onViewInit to have run first, or the lateinit access throws.
 */
package m.mifan.album

import androidx.lifecycle.lifecycleScope

import com.google.android.material.tabs.TabLayout

import m.mifan.album.model.BaseMediaItem
import m.mifan.album.model.GroupList
import m.mifan.album.model.MediaDataSource
import m.mifan.album.page.AlbumPageScreenCallback
import m.mifan.album.page.AlbumPagerScreenAdapter
import m.mifan.album.page.MediaItemBuilder
import m.mifan.ui.widget.ViewPagerX
import m.mifan.ui.widget.frgament.OnBackPressedFragment

abstract class AlbumFragment<T : BaseMediaItem> : OnBackPressedFragment(),
    AlbumPageScreenCallback<T>, MediaItemBuilder,
    GroupList.GroupIdBuilder<T> {

    /**
     * Passed unchanged to the pager adapter; subclasses override it to give the loader an extra
     * parameter.
     */
    open val extraLoadParam: Any
        get() = ""

    protected lateinit var  viewPager: ViewPagerX
    protected lateinit var adapter: AlbumPagerScreenAdapter<T>

    open val emptyPlaceholderIcon: Int
        get() = -1
    /**
     * Created on the first pick event and dropped when the picker is hidden. Null means nothing is
     * picked and is read as an empty list.
     */
    private var pickItems: MutableSet<T>? = null

    override fun layout(): Int {
        return R.layout.frg_default_album
    }

    override fun onViewInit() {
        super.onViewInit()
        viewPager = findViewById(R.id.viewAlbumViewPager)
        val tabLayout = findViewById<TabLayout>(R.id.viewAlbumTabLayout)
        adapter = AlbumPagerScreenAdapter(
            requireContext(),
            viewLifecycleOwner.lifecycleScope,
            getNames(),
            emptyPlaceholderIcon,
            3,
            extraLoadParam,
            this,
            this,
            getDataSource(),
            this
        )
        viewPager.setAdapter(adapter)
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * The current page's id (getNames()[position]); -1 before onViewInit has set up the pager.
     */
    fun getCurrentId(): Int {

        return if (this::viewPager.isInitialized) {
            getNames()[viewPager.currentItem]
        } else {
            -1
        }
    }

    fun cancelAlbumMediaLoadJob() {
        adapter.cancelLoadAlbumMediaJob()
    }

    abstract fun getNames(): IntArray

    abstract fun getDataSource(): MediaDataSource<T>

    fun reload() {
        adapter.reload()
    }

    fun getSelectedMediaItems(): List<T> {
        return pickItems?.toList() ?: emptyList()
    }

    fun removeChange(pathList: List<String>, index: Int = -1) {
        adapter.submitRemoveStateChange(pathList, index)
    }

    fun downloadChange(pathList: List<String>, index: Int = -1) {
        adapter.submitDownloadStateChange(pathList, index)
    }

    open fun showMediaPicker(show: Boolean, index: Int = -1) {
        adapter.showMediaPicker(show, index)
        // Hiding the picker discards the selection, so the next pick starts a new set.
        if (!show) {
            pickItems?.clear()
            pickItems = null
        }
    }

    override fun onMediaPreview(mediaList: List<T>, index: Int) {
    }

    override fun onMediaPickChange(media: T, pick: Boolean) {
        println("onMediaPickChange[${media.path}] ,pick=$pick")
        if (pickItems == null) {
            pickItems = LinkedHashSet()
        }
        // The LinkedHashSet keeps pick order and ignores a repeat pick of an equal item. The new
        // size is reported each time; for example, picking A and B, then unpicking A, reports 1,
        // 2, 1.
        pickItems?.run {
            if (pick) {
                add(media)
            } else {
                remove(media)
            }
            onMediaPickSizeChange(size)
        }
    }

    protected open fun onMediaPickSizeChange(size: Int) {

    }

    /**
     * The list variant does nothing here, so bulk pick changes do not touch pickItems unless a
     * subclass overrides it.
     */
    override fun onMediaPickChange(mediaList: List<T>, pick: Boolean) {

    }
}
