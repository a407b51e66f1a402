/*
 * A bold, black, padded text row used as a group header in the album list. It shows the item's id,
 * which MediaItemConverter sets to the day string "yyyy/MM/dd". The calls for selection, the
 * picker and the downloaded state are left empty, so the header never changes with them.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import m.mifan.ui.widget.getDp

class MediaGroupItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), m.mifan.album.page.MediaGroupItemView<MediaItem> {
    init {
        textSize = 16F
        setTextColor(Color.BLACK)
        setPadding(getDp(4), getDp(8), 0, getDp(8))
        setTypeface(null, Typeface.BOLD)
    }

    override fun bindMediaItem(data: MediaItem) {
        text = data.id
    }

    override fun select(selected: Boolean) {

    }

    override fun showMediaPicker(show: Boolean) {
    }

    override fun setDownloaded(downloaded: Boolean) {
    }
}
