/*
 * Builds an MsMenu from each menu element of the XML reply, taking its id and title attributes. A
 * leading sel child supplies the current selection, and every other child becomes an item from its
 * id attribute and text.
 */
package m.mifan.acase.mstart

import m.mifan.acase.core.HttpProtocol

import org.jsoup.Jsoup

class MsMenuConverter : HttpProtocol.Converter<List<MsMenu>> {
    override fun onConvert(content: String?): List<MsMenu> {
        if (content == null) {
            return listOf()
        }
        val document = Jsoup.parse(content)
        val result = mutableListOf<MsMenu>()
        val menus = document.select("menu")
        for (menu in menus) {
            val ms = MsMenu()
            result.add(ms)
            ms.id = menu.attr("id")
            ms.title = menu.attr("title")
            val items = menu.children()
            // Menus with no children are still added, keeping an empty items array and an empty
            // currentId.
            if (items.size <= 0) {
                continue
            }
            var start = 0
            if (items.size > 0 && items[0].tagName() == "sel") {
                ms.currentId = items[0].text()
                start = 1
            }

            ms.items = Array(items.size - start) {
                val item = items[start + it]
                MsMenuItem(item.attr("id"), item.text())
            }
        }
        return result
    }
}
