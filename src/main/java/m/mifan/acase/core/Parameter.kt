package m.mifan.acase.core

/**
 * @property uiType 一批相同类型或者相同列表的参数的界面展示类型
 * @property tag 一批相同类型或者相同列表参数的统一标签
 * @property enable 当前参数是否可操作
 * @property key 当前参数字段
 * @property value 当前参数选中的值
 * @property items 当前参数集合
 */
class Parameter{
    var uiType:Int = 0
    var tag: String = ""
    var enable = true
    var key: String = ""
    var title: String = ""
    var value: String = ""
    var  items: List<Item> = emptyList()

    class Item(val key: String, val value: String)
    /**
     * Only key, value and items are printed. uiType, tag, enable and title are left out.
     */
    override fun toString(): String {
        return "[key=${key},value=${value},items=${items.joinToString()}]"
    }


}
