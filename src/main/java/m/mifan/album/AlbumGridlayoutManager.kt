/*
 * Grid layout manager for album lists in which the adapter's group positions take a whole row and
 * every other item takes one span.
 */
package m.mifan.album

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class AlbumGridlayoutManager(context: Context, spanCount: Int,adapter: GroupAdapter) : GridLayoutManager(context,spanCount) {

    init {
        // Group header items span the full row
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.isGroupItem(position)) spanCount else 1
            }
        }
    }
}
