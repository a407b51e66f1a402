/*
 * Item view for group rows, with nothing added to MediaItemView.
 */
package m.mifan.album.page

import m.mifan.album.model.BaseMediaItem

interface MediaGroupItemView<T : BaseMediaItem> : MediaItemView<T> {

}
