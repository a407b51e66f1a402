package m.mifan.album.page

import android.content.Context
import android.view.View

/**
 * Both returned views are cast to MediaItemView by MediaItemViewHolder, and any other view fails
 * there.
 */
interface MediaItemBuilder {

    /**
     * 构建图册中单个组ItemVIew
     *
     * @return View must be [MediaItemView]
     */
    fun getMediaGroupItemView(context: Context): View
    /**
     * 构建图册中单个图片ItemVIew
     * @return View must be [MediaItemView]
     */
    fun getMediaItemView(context: Context): View
}
