/*
 * Walks an array through a public index that each next call advances.
 */
package runtime

import java.util.NoSuchElementException

class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    var index = 0

    override fun hasNext() = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment, so a failed next leaves index at the array size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
