/*
 * Turns Media records into MediaItems for the album screens. The id is the day string used by the
 * group headers, date holds the full timestamp, and size is a megabyte label. isDownloaded is
 * taken from MediaStorage by file name.
 */
package com.renvofen.angela.compat.camera

import m.mifan.acase.core.MEDIA_TYPE_VIDEO
import m.mifan.acase.core.Media
import m.mifan.album.MediaStorage
import java.text.DecimalFormat
import java.text.SimpleDateFormat

object MediaItemConverter {
    /**
     * Gives the day-only id, so every item from the same day shares one id.
     */
    private val idDateFormat = SimpleDateFormat("yyyy/MM/dd")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val decimalFormat = DecimalFormat("##0.0")

    fun formatFileSize(size: Long): String {
        // Divides bytes by 1024 twice and keeps one decimal: 1572864 bytes becomes "1.5 MB", and 0
        // becomes "0.0 MB".
        return "${decimalFormat.format(size / 1024f / 1024)} MB"
    }

    fun toMediaItem(list: List<Media>): List<MediaItem> {
        return list.map {
            MediaItem(
                idDateFormat.format(it.date), it.path, it.thumbUrl,
                dateFormat.format(it.date),
                formatFileSize(it.size),
                it.type == MEDIA_TYPE_VIDEO
            ).apply {
                isDownloaded = MediaStorage.contains(it.name)
            }
        }
    }
}
