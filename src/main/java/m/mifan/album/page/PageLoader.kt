/*
 * Counts pages and keeps a state so that only one page request is open at a time. loadNextPage
 * asks for a page only when the loader is idle and the bound position is near the end. After that
 * the caller must call idle or noMore.
 */
package m.mifan.album.page

class PageLoader(private val preLoadNextMin: Int = 10) {
    companion object {
        const val STATE_LOADING = 1
        const val STATE_IDLE = 2
        const val STATE_NO_MORE = 3
    }

    var page = 0
        private set
    private var state = STATE_IDLE


    fun loadNextPage(itemCount: Int, position: Int): Boolean {
        if (itemCount == 0) return false
        if (state == STATE_NO_MORE) return false
        if (state == STATE_IDLE) {
            // Example: with 50 items and the default of 10, position 40 gives 10 <= 10, so page
            // goes from 0 to 1 and the state becomes loading.
            if (itemCount - position <= preLoadNextMin) {
                page += 1
                state = STATE_LOADING
                return true
            }
        }

        return false
    }


    fun idle() {
        state = STATE_IDLE
    }

    fun noMore() {
        state = STATE_NO_MORE
    }
}
