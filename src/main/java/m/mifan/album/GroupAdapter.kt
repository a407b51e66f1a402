/*
 * Reports whether an adapter position holds a group item, which AlbumGridlayoutManager stretches
 * across the full row.
 */
package m.mifan.album

interface GroupAdapter {
    fun isGroupItem(position: Int): Boolean
}
