/*
 * Lifecycle callbacks for a pager page; PagerScreenAdapter calls create, visibility and destroy on
 * it.
 */
package m.mifan.album.page.screen

interface PageScreen {

    fun onScreenCreate()

    fun onScreenVisible(visible: Boolean)

    fun onScreenDestroy()

}
