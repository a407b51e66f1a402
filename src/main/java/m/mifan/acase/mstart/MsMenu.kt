/*
 * One parsed menu: id, title, selected item id and options.
 */
package m.mifan.acase.mstart

class MsMenu {
    var id = ""
    var title = ""
    var currentId = ""
    var items: Array<MsMenuItem> = arrayOf()
}
