/*
 * Feeds a RecyclerView from a GroupList of group headers and media items, in either a preview mode
 * or a picker mode. One shared click listener reads the row position from the view tag. In picker
 * mode it toggles that item's selection and reports it; otherwise it hands the callback a list and
 * index for preview. When a load callback is given, a PageLoader is created, and binding a row
 * near the end asks for the next page. submitList appends that page and sets the loader back to
 * idle or no-more. Partial updates send string payloads so that only picker, selection or download
 * state is rebound.
 */
package m.mifan.album.page

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import m.mifan.album.GroupAdapter
import m.mifan.album.model.BaseMediaItem
import m.mifan.album.model.GroupList

/**
 * Payload keys passed to the notifyItem calls and matched in the payload overload of
 * onBindViewHolder, so only one aspect of a row is refreshed.
 */
private const val PAYLOAD_SELECT = "select"
private const val PAYLOAD_PICKER = "picker"
private const val PAYLOAD_DOWNLOAD = "download"

class MediaListScreenAdapter<T : BaseMediaItem>(
    private val itemViewBuilder: MediaItemBuilder,
    groupIdBuilder: GroupList.GroupIdBuilder<T>,
    private val callback: AlbumPageScreenCallback<T>,
    private val loadCallback: ((Int) -> Unit)? = null
) :
    RecyclerView.Adapter<MediaItemViewHolder<T>>(), GroupAdapter {

    private var isShowMediaPicker = false
    private val list = GroupList(groupIdBuilder)
    /**
     * Created only when loadCallback is non-null, and every use checks that same condition,
     * because reading an uninitialised lateinit throws.
     */
    private lateinit var pageLoader: PageLoader

    init {
        if (loadCallback != null) pageLoader = PageLoader()
    }

    private fun select(item: BaseMediaItem, position: Int) {
        item.isSelected = !item.isSelected
        notifyItemChanged(position, PAYLOAD_SELECT)
    }

    /**
     * Depends on onBindViewHolder having stored the row's adapter position as an Int in the view
     * tag.
     */
    private val itemClickHandler = View.OnClickListener { v ->
        val position = v.tag as Int
        val item = list[position]
        if (isShowMediaPicker) {
            select(item, position)
            callback.onMediaPickChange(item, item.isSelected)
        } else {
            // GroupList supplies both the list and the index, translated from the adapter
            // position, that go to the callback.
            callback.onMediaPreview(list.getNormalList(), list.getNormalIndex(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaItemViewHolder<T> {
        // view type 1 is a group header, anything else a media item
        val itemView: View = when (viewType) {
            1 -> itemViewBuilder.getMediaGroupItemView(parent.context)
            else -> itemViewBuilder.getMediaItemView(parent.context)
        }

        return MediaItemViewHolder(itemView)
    }

    override fun getItemViewType(position: Int): Int {
        return if (list.isGroup(position)) 1 else 0
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MediaItemViewHolder<T>, position: Int) {
        val item = list[position]

        holder.mediaItemView.bindMediaItem(item)
        holder.mediaItemView.showMediaPicker(isShowMediaPicker)
        // The tag is reset on each full bind, so a recycled view never reports the position of its
        // previous row.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(itemClickHandler)

        if (loadCallback != null && !isShowMediaPicker) {
            // Binding a row near the end asks the loader for the next page, except in picker mode,
            // which drops later pages. The page number goes to the caller, whose result comes back
            // through submitList.
            if (pageLoader.loadNextPage(
                    itemCount,
                    position
                )
            ) {
                loadCallback.invoke(pageLoader.page)
            }
        }
    }

    override fun onBindViewHolder(
        holder: MediaItemViewHolder<T>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind, which the superclass forwards to the two-argument
        // onBindViewHolder.
        if (payloads.isNotEmpty()) {
            val item = list[position]
            for (payload in payloads) {
                // Each payload is matched by its string form, so several merged payloads are all
                // applied, and unknown ones are ignored.
                when (payload.toString()) {
                    PAYLOAD_PICKER -> {
                        holder.mediaItemView.showMediaPicker(isShowMediaPicker)
                    }
                    PAYLOAD_SELECT -> {
                        holder.mediaItemView.select(item.isSelected)
                    }
                    PAYLOAD_DOWNLOAD -> {
                        holder.mediaItemView.setDownloaded(item.isDownloaded)
                    }
                }

            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }


    fun showMediaPicker(show: Boolean) {
        this.isShowMediaPicker = show
        // Leaving picker mode clears every selection flag before all rows get the picker payload.
        if (!show) {
            list.forEach {
                it.isSelected = false
            }
        }
        // Skipped for an empty list, where there is no range to update.
        if (itemCount > 0) {
            notifyItemRangeChanged(0, itemCount, PAYLOAD_PICKER)
        }
    }

    /**
     * For each path, only the first item with that path is marked as downloaded; then every row is
     * rebound with the download payload.
     */
    fun submitDownloadStateChange(pathList: List<String>) {
        pathList.forEach { path ->
            for (item in list) {
                if (path == item.path) {
                    item.isDownloaded = true
                    break
                }
            }
        }

        notifyItemRangeChanged(0, itemCount, PAYLOAD_DOWNLOAD)
    }

    /**
     * The index is counted by hand beside the iteration, and the break stops the loop right after
     * the removal. A full notifyDataSetChanged follows because the removed positions are not
     * recorded.
     */
    fun submitRemoveChange(pathList: List<String>) {
        pathList.forEach { path ->
            var i = 0
            for (item in list) {
                if (path == item.path) {
                    list.removeAt(i)
                    break
                }
                i++
            }
        }
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
    }

    fun submitList(list: List<T>) {
        //选择模式只接受最多一次的数据，防止重复
        if (isShowMediaPicker) {
            // Picker mode keeps only a batch that arrives while the list is empty, so a second
            // page delivered after the first is dropped.
            if (itemCount == 0) {
                this.list.addAll(list)
                notifyItemRangeInserted(0, this.list.size)
                if (loadCallback != null) {
                    if (list.isEmpty()) {
                        pageLoader.noMore()
                    } else {
                        pageLoader.idle()
                    }
                }
            }
        } else {
            // Example: with 40 items and a page of 20, start is 40 and positions 40 to 59 are
            // announced as inserted.
            val start = this.list.size
            this.list.addAll(list)
            notifyItemRangeInserted(start, this.list.size - start)
            if (loadCallback != null) {
                // An empty page sets the loader to no-more, so it stops asking; a non-empty page
                // lets the next bind near the end request again.
                if (list.isEmpty()) {
                    pageLoader.noMore()
                } else {
                    pageLoader.idle()
                }
            }
        }

    }

    override fun isGroupItem(position: Int): Boolean {
        return list.isGroup(position)
    }
}
