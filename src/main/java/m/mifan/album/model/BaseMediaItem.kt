/*
 * Base album entry with id, path and cover, plus mutable download and selection flags.
 */
package m.mifan.album.model

open class BaseMediaItem(val id: String, val path: String, val cover: String) {
    var isDownloaded = false
    var isSelected = false
}
