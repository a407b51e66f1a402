/*
 * An album entry that adds a shooting date, a size label and a video flag to BaseMediaItem; name
 * is worked out again from path on each read.
 */
package com.renvofen.angela.compat.camera

import m.mifan.album.MediaStorage
import m.mifan.album.model.BaseMediaItem

class MediaItem(
    id: String,
    path: String,
    cover: String,
    val date: String,
    val size: String,
    val isVideo: Boolean
) : BaseMediaItem(id, path, cover) {
    val name: String get() = MediaStorage.getName(path)
}
