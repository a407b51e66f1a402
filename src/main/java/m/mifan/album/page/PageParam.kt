/*
 * Settings for one album page: id, picker flag, placeholder, span count and an extra value.
 */
package m.mifan.album.page

data class PageParam(
    val id: Int,
    val picker: Boolean = false,
    val emptyPlaceholderIcon: Int,
    val spanCount: Int,
    val extra: Any
)
