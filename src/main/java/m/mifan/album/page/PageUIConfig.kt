/*
 * Resource values for the empty state; each defaults to -1 when it is not given.
 */
package m.mifan.album.page

data class PageUIConfig(val emptyIcon: Int = -1, val emptyText: Int = -1)
