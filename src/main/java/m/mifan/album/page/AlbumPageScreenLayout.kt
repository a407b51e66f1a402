/*
 * Shows one album page as a RecyclerView of media, with a centered progress bar and an empty-list
 * icon layered in the same frame. Nothing loads until the host calls onScreenCreate, which
 * attaches the adapter and grid layout manager and starts page 0. Every load runs in the lifecycle
 * scope and cancels the previous job first, and reload clears the adapter before page 0 is
 * submitted again.
 */
package m.mifan.album.page

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import m.mifan.album.AlbumGridlayoutManager
import m.mifan.album.model.BaseMediaItem
import m.mifan.album.model.GroupList
import m.mifan.album.model.MediaDataSource
import m.mifan.album.page.screen.AlbumPageScreen
import m.mifan.album.page.screen.PageScreen
import m.mifan.ui.widget.dp

/**
 * 相册页面内容
 */
class AlbumPageScreenLayout<T : BaseMediaItem>(
    context: Context,
    private val scope: LifecycleCoroutineScope,
    private val param: PageParam,
    private val itemBuilder: MediaItemBuilder,
    private val dataSource: MediaDataSource<T>,
    private val groupIdBuilder: GroupList.GroupIdBuilder<T>,
    private val callback: AlbumPageScreenCallback<T>
) : FrameLayout(context), PageScreen, AlbumPageScreen {

    private val recyclerView: RecyclerView

    private lateinit var adapter: MediaListScreenAdapter<T>
    private var loadingView: View? = null
    private var placeholderView: ImageView? = null

    /**
     * Only the most recent load job is kept; starting a new load, destroying the screen or the
     * pager's cancel call each cancel it.
     */
    private var lastJob: Job? = null

    init {
        recyclerView = RecyclerView(context)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The adapter gets a page-load callback only when the data source enables paging.
        // Otherwise only page 0 is ever loaded. The request comes from onBindViewHolder, inside the
        // list's layout pass, so the load starts after it: a page that is ready at once may insert.
        adapter = if (dataSource.isEnablePageLoad()) MediaListScreenAdapter(
            itemBuilder, groupIdBuilder, callback
        ) { page -> recyclerView.post { loadMedia(page) } } else MediaListScreenAdapter(
            itemBuilder,
            groupIdBuilder, callback
        )
        // The page opens in picker mode if the pager was in picker mode when it built this page.
        adapter.showMediaPicker(param.picker)
    }

    /**
     * False removes the progress bar if there is one; true adds a new ProgressBar centered over
     * the list.
     */
    private fun setLoadingView(loading: Boolean) {
        if (!loading && loadingView != null) {
            removeView(loadingView)
            loadingView = null
        }

        if (loading) {
            loadingView = ProgressBar(context)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            addView(loadingView, params)

        }
    }

    /**
     * The result goes to submitList, and with reload the adapter is cleared first. Only page 0
     * decides the empty icon: an empty first page shows it, a non-empty one removes it, and later
     * pages leave it alone. The progress bar is hidden after each submit.
     */
    private fun loadMedia(page: Int, reload: Boolean = false) {
        // An earlier request still in progress is stopped before this one starts.
        lastJob?.cancel()
        lastJob = scope.launch {
            val list = dataSource.load(param.id, page, param.extra)
            if (page == 0 && list.isEmpty())
                setPlaceholder(param.emptyPlaceholderIcon)
            if (page == 0 && list.isNotEmpty())
                removePlaceholderView()
            println("==添加：${list.joinToString()}")
            if (reload)
                adapter.clear()

            adapter.submitList(list)
            setLoadingView(false)
        }
    }

    /**
     * The progress bar shown here stays until the first loadMedia call submits its result.
     */
    override fun onScreenCreate() {

        recyclerView.adapter = adapter
        recyclerView.layoutManager =
            AlbumGridlayoutManager(context, param.spanCount, adapter)

        setLoadingView(true)
        loadMedia(0)
    }

    /**
     * Stops any page load still running so it does not submit into a discarded screen.
     */
    override fun onScreenDestroy() {
        lastJob?.cancel()
    }

    override fun onScreenVisible(visible: Boolean) {
    }

    override fun onShowMediaPicker(show: Boolean) {
        if (this::adapter.isInitialized)
            adapter.showMediaPicker(show)
    }

    override fun onDownloadStateChange(pathList: List<String>) {

        if (this::adapter.isInitialized)
            adapter.submitDownloadStateChange(pathList)
    }

    override fun onRemoveStateChange(pathList: List<String>) {
        if (this::adapter.isInitialized)
            adapter.submitRemoveChange(pathList)
    }

    override fun onCancelLoadAlbumMediaJob() {
        lastJob?.cancel()
    }

    override fun onReload() {
        loadMedia(0, true)
    }

    /**
     * 设置空列表时的占位图标
     */
    protected fun setPlaceholder(icon: Int) {
        // An icon of 0 or less shows nothing, and an existing icon is kept, so repeated empty
        // loads do not stack icons; the icon is 80dp square, 120dp below the top and centered
        // horizontally.
        if (placeholderView == null && icon > 0) {
            val params = LayoutParams(dp(80), dp(80))
            params.topMargin = dp(120)
            params.gravity = Gravity.CENTER_HORIZONTAL
            val view = ImageView(context)
            view.setImageResource(icon)

            addView(view, params)
            placeholderView = view
        }
    }

    /**
     * 移除空列表时的占位图
     */
    protected fun removePlaceholderView() {
        placeholderView?.let {
            removeView(it)
            placeholderView = null
        }
    }
}
