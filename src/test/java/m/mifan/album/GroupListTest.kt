/*
 * Tests for the grouped list and the page loader. GroupList, given the test's GroupIdBuilder, puts
 * a built header before each run of items with a new group id. It drops a header once its group is
 * empty and maps list positions to positions among the non-header items. PageLoader is checked for
 * when it asks for the next page.
 */
package m.mifan.album

import m.mifan.album.model.BaseMediaItem
import m.mifan.album.model.GroupList
import m.mifan.album.page.PageLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GroupListTest {
    private val builder = object : GroupList.GroupIdBuilder<BaseMediaItem> {
        override fun getGroupId(element: BaseMediaItem): Any = element.id
        override fun isGroup(element: BaseMediaItem) = element.path == "group"
        override fun buildGroup(element: BaseMediaItem) = BaseMediaItem(element.id, "group", "")
    }

    private fun list(vararg items: Pair<String, String>) =
        GroupList(builder).apply { addAll(items.map { BaseMediaItem(it.first, it.second, it.second) }) }

    @Test
    fun headerBeforeEachGroupAndNormalIndexSkipsHeaders() {
        val list = list("day1" to "a", "day1" to "b", "day2" to "c")
        assertEquals(listOf("group", "a", "b", "group", "c"), list.map { it.path })
        assertEquals(listOf("a", "b", "c"), list.getNormalList().map { it.path })
        // Position 4 holds "c", the third non-header item, so it maps to 2. A position past the
        // end gives -1.
        assertEquals(2, list.getNormalIndex(4))
        assertEquals(-1, list.getNormalIndex(9))
    }

    @Test
    fun removingTheLastItemOfAGroupRemovesItsHeader() {
        val list = list("day1" to "a", "day2" to "b", "day2" to "c")
        // Position 1 is "a", the only day1 item, so removing it also removes the header at 0.
        list.removeAt(1)
        assertEquals(listOf("group", "b", "c"), list.map { it.path })
        list.removeAt(2)
        list.removeAt(1)
        assertTrue(list.isEmpty())
    }

    @Test
    fun pageLoaderAsksForTheNextPageNearTheEndOnceAndStopsWhenNoMore() {
        val loader = PageLoader(10)
        // With PageLoader(10) and 50 items loaded, position 30 asks for nothing, while position 40
        // starts a request and moves the page to 1.
        assertFalse(loader.loadNextPage(50, 30))
        assertTrue(loader.loadNextPage(50, 40))
        assertEquals(1, loader.page)
        assertFalse("one request at a time", loader.loadNextPage(50, 45))
        loader.noMore()
        // After noMore, even the last position asks for nothing.
        assertFalse(loader.loadNextPage(50, 49))
    }
}
