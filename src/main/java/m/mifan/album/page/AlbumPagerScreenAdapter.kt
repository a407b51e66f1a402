/*
 * Builds one album page screen for each entry of names and passes commands on to the screens that
 * are still alive. Each entry is both the page id and the string resource of the page title.
 * Screens are recorded with their id when the pager creates them and dropped when it removes them.
 * The picker flag is also kept here, so pages built later start in the current mode.
 */
package m.mifan.album.page

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleCoroutineScope

import m.mifan.album.model.BaseMediaItem
import m.mifan.album.model.GroupList
import m.mifan.album.model.MediaDataSource
import m.mifan.album.page.screen.AlbumPageScreen
import m.mifan.album.page.screen.PageScreen
import m.mifan.album.page.screen.PagerScreenAdapter

/**
 *
 *相册页面wrapper
 */
class AlbumPagerScreenAdapter<T : BaseMediaItem>(
    private val context: Context,
    private val scope: LifecycleCoroutineScope,
    private val names: IntArray,
    private val emptyPlaceholderIcon: Int,
    private val spanCount: Int = 3,
    private val extraParam: Any ,
    private val itemBuilder: MediaItemBuilder,
    private val groupIdBuilder: GroupList.GroupIdBuilder<T>,
    private val dataSource: MediaDataSource<T>,
    private val callback: AlbumPageScreenCallback<T>
) : PagerScreenAdapter() {

    /**
     * 是否处于选择模式
     */
    var isShowMediaPicker: Boolean = false
        private set

    /**
     * Pairs of page id and screen in creation order, holding only screens that have not been
     * removed.
     */
    private val pageScreenList = ArrayList<Pair<Int, AlbumPageScreen>>(names.size)

    /**
     * 开启/关闭 图片选择器
     */
    fun showMediaPicker(show: Boolean, id: Int = -1) {
        // The flag is stored even when only one page changes, so pages that getPageScreen builds
        // later use the latest value.
        isShowMediaPicker = show
        // With id -1 every screen gets the call. Otherwise the return inside the inline forEach
        // leaves the whole method at the first screen whose id matches; for example, id names[1]
        // reaches only that page.
        pageScreenList.forEach {
            if (id != -1 && it.first == id) {
                it.second.onShowMediaPicker(show)
                return
            }
            if (id == -1)
                it.second.onShowMediaPicker(show)
        }
    }




    /**
     * Stops the running load of every live page.
     */
    fun cancelLoadAlbumMediaJob(){
        pageScreenList.forEach {
            it.second.onCancelLoadAlbumMediaJob()
        }
    }
    /**
     * 重新加载
     */
    fun reload(id: Int = -1) {
        // Uses the same matching as showMediaPicker: -1 reloads every page from page 0, and any
        // other id reloads only the first match.
        pageScreenList.forEach {
            if (id != -1 && it.first == id) {
                it.second.onReload()
                return
            }
            if (id == -1)
                it.second.onReload()
        }
    }

    fun submitDownloadStateChange(pathList: List<String>, id: Int = -1) {
        pageScreenList.forEach {
            if (id != -1 && it.first == id) {
                it.second.onDownloadStateChange(pathList)
                return
            }
            if (id == -1)
                it.second.onDownloadStateChange(pathList)
        }
    }

    fun submitRemoveStateChange(pathList: List<String>, id: Int = -1) {
        pageScreenList.forEach {
            if (id != -1 && it.first == id) {
                it.second.onRemoveStateChange(pathList)
                return
            }
            if (id == -1)
                it.second.onRemoveStateChange(pathList)
        }
    }

    override fun getPageScreen(context: Context, position: Int): View {
        // The names entry becomes the page id, and the new page takes the current picker state.
        val id = names[position]
        val layout = AlbumPageScreenLayout(
            context,
            scope,
            PageParam(
                id,
                isShowMediaPicker,
                emptyPlaceholderIcon, spanCount,
                extraParam
            ),
            itemBuilder, dataSource, groupIdBuilder,callback
        )

        // Recorded so the pass-through methods reach this page until onRemoveScreen drops it.
        pageScreenList.add(id to layout)
        return layout
    }

    override fun getCount(): Int = names.size

    /**
     * Each names entry is read as a string resource id.
     */
    override fun getPageTitle(position: Int): CharSequence =
        context.resources.getString(names[position])

    override fun onRemoveScreen(screen: PageScreen, position: Int) {
        super.onRemoveScreen(screen, position)

        val iterator = pageScreenList.iterator()
        while (iterator.hasNext()) {
            // Only the first matching pair is removed, and then the loop stops.
            if (iterator.next().second == screen) {
                iterator.remove()
                break
            }
        }
    }
}
