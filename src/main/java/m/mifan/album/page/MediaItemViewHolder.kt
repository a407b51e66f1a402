/*
 * Holder that casts its view to MediaItemView; a view that does not implement it fails when the
 * holder is built.
 */
package m.mifan.album.page

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import m.mifan.album.model.BaseMediaItem

class MediaItemViewHolder<T:BaseMediaItem>(itemView: View)
    : RecyclerView.ViewHolder(itemView) {
    val mediaItemView = itemView as MediaItemView<T>
}
