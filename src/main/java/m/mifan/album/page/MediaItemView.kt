/*
 * The interface each grid item view implements so the adapter can bind media, selection, picker
 * visibility and download state.
 */
package m.mifan.album.page

import m.mifan.album.model.BaseMediaItem

interface MediaItemView<T : BaseMediaItem> {
    /**
     *更新图片数据
     */
    fun bindMediaItem(item: T)

    /**
     * 标记图片选择状态
     */
    fun select(selected: Boolean)

    /**
     * 显示/隐藏图片选择器
     */
    fun showMediaPicker(show: Boolean)

    /**
     * 设置已下载状态
     */
    fun setDownloaded(downloaded: Boolean)
}
