/*
 * RecyclerView adapter for ViewPager2 that keeps its own copy of media items and binds each one to
 * an ImagePreviewScreen page. Lookups by position return null when out of range. remove shifts
 * later items down and tells the pager about that one removal.
 */
package m.mifan.album.preview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import m.mifan.album.model.BaseMediaItem

class ImagePreviewPagerAdapter :
    RecyclerView.Adapter<ImagePreviewPagerAdapter.ViewHolder>() {

    private val datas = mutableListOf<BaseMediaItem>()

    /**
     * Sends no change notification, so call it before attaching the adapter, as the fragment does.
     */
    fun setDatas(data: List<BaseMediaItem>) {
        datas.clear()
        datas.addAll(data)
    }

    fun getItem(position: Int): BaseMediaItem? {
        return datas.getOrNull(position)
    }

    fun isEmpty(): Boolean = datas.isEmpty()

    /**
     * Throws IndexOutOfBoundsException for an invalid position.
     */
    fun remove(position: Int): BaseMediaItem {
        return datas.removeAt(position).apply {
            notifyItemRemoved(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val screen = ImagePreviewScreen(parent.context)
        // ViewPager2 requires pages to fill it.
        screen.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        return ViewHolder(screen)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.screen.bindData(datas[position])
    }

    override fun getItemCount() = datas.size

    class ViewHolder(val screen: ImagePreviewScreen) :
        RecyclerView.ViewHolder(screen)
}
