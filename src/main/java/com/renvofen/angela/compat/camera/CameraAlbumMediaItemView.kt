/*
 * Grid cell for one MediaItem. It inflates its layout into itself and caches the child views once
 * in init. bindMediaItem fills the whole cell, while select, setDownloaded and showMediaPicker
 * change single pieces of state without rebinding. The cover comes through Glide, and a video or
 * photo icon is shown while it loads or if it fails.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lzx.camera.R
import m.mifan.album.page.MediaItemView
import m.mifan.share.glide.GlideApp
import m.mifan.ui.widget.DimensionRatioFrameLayout

class CameraAlbumMediaItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    DimensionRatioFrameLayout(context, attrs, defStyleAttr), MediaItemView<MediaItem>{
    private val viewPicCover: ImageView
    private val viewTextDownloaded: View
    private val viewTextDate: TextView
    private val viewTextSize: TextView
    private val viewIconLock: View
    private val viewIconSelect: ImageView

    init {
        // With attachToRoot true, the layout's views become children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_item_media, this, true)
        viewPicCover = findViewById<ImageView>(R.id.iv_bg)
        viewTextDownloaded = findViewById<View>(R.id.tv_d_mark)
        viewTextDate = findViewById<TextView>(R.id.dateView)
        viewTextSize = findViewById<TextView>(R.id.tv_size)
        viewIconLock = findViewById<View>(R.id.viewIconFileLock)
        viewIconSelect = findViewById<ImageView>(R.id.iv_check)
    }

    override fun bindMediaItem(item: MediaItem) {
        if (item.isDownloaded) {
            viewTextDownloaded.visibility = VISIBLE
        } else {
            viewTextDownloaded.visibility = GONE
        }
        // The check icon shows selection through isSelected, so its drawable presumably switches
        // on that state.
        viewIconSelect.isSelected = item.isSelected
        viewTextSize.text = item.size
        viewTextDate.text = item.date
        // RESOURCE caches only the decoded, transformed image on disk, and dontAnimate avoids a
        // crossfade when recycled cells are rebound.
        GlideApp.with(context)
            .load(item.cover)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontAnimate()
            .placeholder(if (item.isVideo) R.mipmap.media_video else R.mipmap.media_photo)
            .error(if (item.isVideo) R.mipmap.media_video else R.mipmap.media_photo)
            .centerCrop()
            .into(viewPicCover)
    }

    override fun select(selected: Boolean) {
        viewIconSelect.isSelected = selected
    }

    override fun setDownloaded(downloaded: Boolean) {
        viewTextDownloaded.isVisible = downloaded
    }

    override fun showMediaPicker(show: Boolean) {
        viewIconSelect.isVisible = show
        // Hiding the picker also clears the check, so the next time it is shown it starts
        // unchecked.
        if (!show){
            viewIconSelect.isSelected = false
        }
    }
}
