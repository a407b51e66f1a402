/*
 * Holds group headers and items in one flat list, with each header placed before its group's
 * items. A GroupIdBuilder supplies the ids, the header test and the header entries. The group set
 * records ids that already have a header, so add and addAll create a header only on an id's first
 * appearance, and removeAt and clear remove ids as groups go.
 */
package m.mifan.album.model

import kotlin.collections.AbstractList

/**
 * 相册列表
 * 1、增加相册列表，如果组已经存在，则继续增加，否则就添加一个层级节点再添加
 * 2、删除相册，如果预删除下标不是组，取得前一个和后一个下标，如果两个都是组，则向前删除两个，否则只删除自身
 * 3、查找组下标，当组项即使countable时，需要倒叙查找
 * 4、获得最后一个分组的位置，和集合项大小，通过position只好当前段的第一项的位置及段的类型
 *    1 0 1 1 => H1 I1 I2 I3 => [0,0,0]
 */
class GroupList<E>(private val groupIdBuilder: GroupIdBuilder<E>) : AbstractList<E>() {
    /**
     * E.g. H1 I1 I2 H2 I3: headers interleaved with items.
     */
    private val _list: MutableList<E> = arrayListOf()
    private val group: MutableSet<Any> = mutableSetOf()

    override val size: Int
        get() = _list.size

    override fun get(index: Int): E {
        return _list[index]
    }
    override fun iterator(): MutableIterator<E> {
        return _list.iterator()
    }

    fun getNormalList() = _list.filter { !groupIdBuilder.isGroup(it) }

    /**
     * Counts non-header entries up to index, so H1 I1 I2 H2 I3 at index 4 gives 2, and an index
     * past the end gives -1.
     */
    fun getNormalIndex(index: Int): Int {
        var n = -1
        _list.forEachIndexed { i, current ->
            if (!groupIdBuilder.isGroup(current)) n++
            if (i == index) return n
        }
        return -1
    }

    fun add(element: E): Boolean {
        val id = groupIdBuilder.getGroupId(element)
        val lastId = if (size > 0) groupIdBuilder.getGroupId(this[size - 1]) else null
        when {
            group.add(id) -> {
                _list.add(groupIdBuilder.buildGroup(element))
                _list.add(element)
            }
            // The id is known but the last entry belongs to another group, so the element goes
            // after the last entry with this id, not at the end.
            id != lastId -> {
                append(id, element)
            }
            else -> _list.add(element)
        }
        return true
    }

    private fun append(id: Any, element: E) {
        for (i in this.size - 1 downTo 0) {
            if (groupIdBuilder.getGroupId(this[i]) == id) {
                println("===追加：$id $element")
                _list.add(i + 1, element)
                return
            }
        }
    }

    fun isGroup(index: Int) = groupIdBuilder.isGroup(this[index])

    fun findGroupIndex(index: Int): Int {
        for (i in index - 1 downTo 0) {
            if (isGroup(i)) return i
        }
        return -1
    }

    fun findNextGroupIndex(index: Int) : Int {
        for (i in (index + 1) until size) {
            if (isGroup(i)) return i
        }
        return -1
    }

    /**
     * Index 1 in H1 I1 I2 H2 I3 gives 3-0-1=2, while the last group has no next header, so it
     * gives 0.
     */
    fun getGroupItemSize(index: Int): Int {
        val startIndex = findGroupIndex(index)
        val endIndex = findNextGroupIndex(index)
        return if (startIndex >= 0 && endIndex >= 0) endIndex - startIndex - 1 else 0
    }

    /**
     * 不要用AbstractList的函数，在特殊情况下会报异常
     */
    fun removeAt(index: Int) {
        if (isGroup(index)) {
            group.remove(groupIdBuilder.getGroupId(this[index]))
            _list.removeAt(index)
            while(index < size && !isGroup(index)) _list.removeAt(index)
        } else {
            val iNext = index + 1
            val iPre = index - 1
            // iNext == size is tested first so isGroup never reads past the end, and index is
            // removed before iPre so iPre still points at the header.
            if (iNext == size && isGroup(iPre)) {
                group.remove(groupIdBuilder.getGroupId(this[index]))
                _list.removeAt(index)
                _list.removeAt(iPre)
            } else if (index > 0 && isGroup(iPre) && isGroup(iNext)) {
                group.remove(groupIdBuilder.getGroupId(this[index]))
                _list.removeAt(index)
                _list.removeAt(iPre)
            } else {
                _list.removeAt(index)
            }
        }
    }

    /**
     * Elements with existing ids are appended at the end, not after their group as add does.
     */
    fun addAll(elements: Collection<E>): Boolean {
        elements.forEach { element ->
            val id = groupIdBuilder.getGroupId(element)
            if (group.add(id)) {
                _list.add(groupIdBuilder.buildGroup(element))
                _list.add(element)
            } else {
                _list.add(element)
            }
        }
        return true
    }

    fun removeAll(elements: Collection<E>): Boolean {
        return _list.removeAll(elements)
    }

    fun clear() {
        _list.clear()
        group.clear()
    }

    interface GroupIdBuilder<E> {
        fun getGroupId(element: E): Any
        fun isGroup(element: E): Boolean
        fun buildGroup(element: E): E
    }
}
