/*
 * Declares callbacks an album page gets for removed or downloaded paths, picker visibility, reload
 * and cancelling loading.
 */
package m.mifan.album.page.screen

interface AlbumPageScreen {
    fun onRemoveStateChange(pathList: List<String>)

    fun onDownloadStateChange(pathList: List<String>)

    fun onShowMediaPicker(show: Boolean)

    fun onReload()

    fun onCancelLoadAlbumMediaJob()
}
