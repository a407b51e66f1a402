/*
 * Backs the album screen: load, the MediaDataSource paging entry, turns an album id into a media
 * type, asks case for that page of media files and converts them with MediaItemConverter.
 * removeMedia deletes the given items by path in a scope coroutine. It shows a loading state
 * around the work and reports the deleted paths through the Event listener.
 */
package com.renvofen.angela.compat.camera

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.lzx.camera.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import m.mifan.acase.core.MEDIA_TYPE_PHOTO
import m.mifan.acase.core.MEDIA_TYPE_VIDEO
import m.mifan.acase.core.MEDIA_TYPE_VIDEO_EMR
import m.mifan.acase.core.viewmodel.CaseViewModel
import m.mifan.acase.core.viewmodel.EventCaseViewModel
import m.mifan.album.model.MediaDataSource

/**
 * 相册Activity逻辑实现
 */
class CameraAlbumViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : EventCaseViewModel<CameraAlbumViewModel.Event>(lifecycleOwner, context), MediaDataSource<MediaItem> {

    interface Event : CaseViewModel.Event {

        fun onMediaRemoveComplete(pathList: List<String>)

        fun onFinish()
    }

    override suspend fun load(id: Int, page: Int, extraParam: Any?): List<MediaItem> {
        return fillAlbumData(id, page)
    }

    override fun isEnablePageLoad(): Boolean {
        return true
    }

    private suspend fun fillAlbumData(albumId: Int, page: Int): List<MediaItem> {
        // Only the three string resource ids photo, video and video_urgent are accepted as album
        // ids; any other id throws IllegalArgumentException out of load.
        val mediaType = when (albumId) {
            R.string.photo -> MEDIA_TYPE_PHOTO
            R.string.video -> MEDIA_TYPE_VIDEO
            R.string.video_urgent -> MEDIA_TYPE_VIDEO_EMR
            else -> throw IllegalArgumentException("未支持的id $albumId")
        }

        return MediaItemConverter.toMediaItem(case.getMediaFiles(mediaType, page, false))
    }

    fun removeMedia(list: List<MediaItem>) {
        // Loading is switched on before the coroutine starts, so the indicator appears at once.
        event.onShowLoading(true)
        scope.launch {

            val pathList: List<String> = list.map { it.path }

            case.deleteMediaFiles(pathList)

            // The indicator stays on for an extra 500 ms after deletion returns.
            delay(500)
            event.onShowLoading(false)

            // The listener receives the same path list passed to deleteMediaFiles, so it can match
            // and drop the removed items.
            event.onMediaRemoveComplete(pathList)
        }
    }
}
