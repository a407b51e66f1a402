/*
 * Declares callbacks for picking one or many media items and for preview.
 */
package m.mifan.album

interface BaseAlbumFragment {
    fun onMediaPickChange(mediaList: List<Any>, pick: Boolean)
    fun onMediaPreview(mediaList: List<Any>)
    fun onMediaPickChange(media: Any, pick: Boolean)
}
