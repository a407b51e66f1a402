/*
 * Callbacks a page screen raises when media is picked, unpicked or opened for preview.
 */
package m.mifan.album.page

import m.mifan.album.model.BaseMediaItem

interface AlbumPageScreenCallback<T : BaseMediaItem> {

    fun onMediaPickChange(mediaList: List<T>, pick: Boolean)
    fun onMediaPickChange(media: T, pick: Boolean)
    fun onMediaPreview(mediaList: List<T>, index: Int)
}
