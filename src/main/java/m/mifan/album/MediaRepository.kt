/*
 * Reads image and video entries from the Android MediaStore and turns each cursor row into a
 * MediaItem. The three public getters differ only in content URI and query type. query uses that
 * type to choose the projection, the selection and how isVideo and duration are filled, then walks
 * one cursor sorted newest first.
 */
package m.mifan.album

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Newest first by the date_added column.
 */
private const val SORT_ORDER = "date_added desc"

/**
 * Type codes passed to query; they pick the projection, the selection and how isVideo and duration
 * are set.
 */
private const val QUERY_TYPE_ALL = 1

private const val QUERY_TYPE_IMAGE = 3

private const val QUERY_TYPE_VIDEO = 2

/**
 * 查询图片和视频的条件
 */
private const val SELECTION = "${MediaStore.Files.FileColumns.DATA} like ? AND " +
        "(${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} " +
        "OR ${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO})"

class MediaRepository(private val context: Context) {

    /**
     * The Files table also holds non-media files, so this type also gets the media type filter in
     * SELECTION.
     */
    fun getAllMedia(path: String): List<MediaItem> {
        return query(
            context, MediaStore.Files.getContentUri("external"), path, QUERY_TYPE_ALL
        )
    }

    fun getImages(path: String): List<MediaItem> {
        return query(
            context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, QUERY_TYPE_IMAGE
        )
    }

    /**
     * Only this type adds DURATION to the projection and reads it for each row.
     */
    fun getVideos(path: String): List<MediaItem> {
        return query(
            context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, QUERY_TYPE_VIDEO
        )
    }

    private fun query(context: Context, uri: Uri, dir: String, type: Int): List<MediaItem> {
        val projection = when (type) {
            QUERY_TYPE_ALL -> arrayOf(
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MEDIA_TYPE
            )
            QUERY_TYPE_VIDEO -> arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Images.ImageColumns.SIZE
            )
            else -> arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE
            )
        }
        // The trailing % makes this a prefix match on the file path, so every file under dir
        // matches, and an empty dir matches every file.
        val selectionArgs = arrayOf("$dir%")
        // The Images and Video tables each hold a single media type, so they need only the path
        // filter.
        val selection = if (type == QUERY_TYPE_ALL) SELECTION else "${MediaStore.Files.FileColumns.DATA} like ?"

        val data = context.contentResolver.query(
            uri,
            projection,
            selection,
            selectionArgs,
            SORT_ORDER
        )
        if (data != null) {
            val result = mutableListOf<MediaItem>()
            // Fixed by the query type, except in the all-media query, where each row sets it from
            // MEDIA_TYPE.
            var isVideo = type == QUERY_TYPE_VIDEO
            // Read only for video queries, so items from getImages and getAllMedia carry 0.
            var duration = 0
            try {
                // If any row throws, the empty catch ends the loop and the rows added before it
                // are still returned.
                while (data.moveToNext()) {
                    val path = data.getString(data.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                    val date =
                        data.getLong(data.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED))
                    val name =
                        data.getString(data.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME))
                    val length = data.getLong(data.getColumnIndex(MediaStore.Files.FileColumns.SIZE))
                    if (type == QUERY_TYPE_ALL) {
                        isVideo = data.getInt(data.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) ==
                                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    }
                    if (type == QUERY_TYPE_VIDEO) {
                        duration =
                            data.getInt(data.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))
                    }
                    // DATE_ADDED holds seconds, and times 1000 gives milliseconds, e.g. 1600000000
                    // becomes 1600000000000.
                    result.add(
                        MediaItem(
                            path,
                            name,
                            length,
                            date * 1000,
                            duration,
                            isVideo
                        )
                    )
                }
            } catch (e: Exception) {
            } finally {
                // Close has its own catch, so a failure there does not stop the return of the
                // collected list.
                try {
                    data.close()
                } catch (e: Exception) {
                }
            }
            return result
        } else {
            return emptyList()
        }
    }

    data class MediaItem(
        val path: String,
        val name: String,
        val length: Long,
        val date: Long,
        val duration: Int,
        val isVideo: Boolean
    )
}
