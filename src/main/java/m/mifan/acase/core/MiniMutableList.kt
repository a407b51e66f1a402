/*
 * A growable list of non-null elements backed by an array that is replaced with a copy one slot
 * longer on every add, so each add copies the whole array. The iterator reads the current array on
 * each call, so elements added mid-iteration are also visited.
 */
package m.mifan.acase.core

class MiniMutableList<T : Any> : Iterable<T> {
    private var objectArray: Array<Any?> = arrayOf()
    val size
        get() = objectArray.size

    fun contains(element: T): Boolean {
        return objectArray.contains(element)
    }

    fun add(element: T) {
        val os = objectArray + element
        // The new array is built before clear runs, so clearing the old array's slots and emptying
        // the field does not lose any element.
        clear()
        objectArray = os
    }

    operator fun get(index: Int): T {
        return objectArray[index]!! as T
    }

    fun clear() {
        val length = objectArray.size
        for (i in 0 until length) {
            objectArray[i] = null
        }
        objectArray = arrayOf()
    }

    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            private var index = 0

            override fun hasNext(): Boolean {
                return index < objectArray.size
            }

            override fun next(): T {
                val o: Any?
                try {
                    o = objectArray[index++]
                    return o as T
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // The postfix increment already advanced index before the failed read, so it
                    // is stepped back and repeated next calls fail the same way.
                    index--
                    throw NoSuchElementException(e.message)
                }
            }
        }
    }

}
