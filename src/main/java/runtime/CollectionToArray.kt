package runtime

/**
 * Copies a collection into an array, allowing for a size that changes during iteration.
 */
public object CollectionToArray {
    public val EMPTY_ARRAY: Array<Any?> = emptyArray()

    @kotlin.jvm.JvmStatic
    public fun toArray(collection: Collection<*>): Array<Any?> {
        var size = collection.size
        // Empty input returns the shared EMPTY_ARRAY, not a new array each time.
        if (size == 0) return EMPTY_ARRAY
        val itr = collection.iterator()
        if (!itr.hasNext()) return EMPTY_ARRAY
        var r: Array<Any?> = arrayOfNulls<Any?>(size)

        var i = 0
        while(true) {
            r[i++] = itr.next()

            if (i >= r.size) {
                // We ran out of room in the array.  If the iterator has
                // more elements, try to grow.
                if (!itr.hasNext()) break

                // Grow array size by at least 50%
                val growSize = (3 * i + 1) ushr 1
                // When 3*i+1 overflows Int, growSize is no larger than i, so the size is capped at
                // Int.MAX_VALUE - 2. Once i is already at that cap, no larger array is possible.
                // Normal growth example: i = 10 gives (31 ushr 1) = 15.
                val newSize = if (growSize <= i) {
                    if (i >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()

                    Int.MAX_VALUE - 2 // MAX_ARRAY_SIZE
                }
                else growSize

                r = r.copyOf(newSize)
            }
            // If the number of elements decreased, stop.
            else if (!itr.hasNext()) {
                // Fewer elements than size: trim, so no trailing nulls remain.
                r = r.copyOf(i)
                break
            }
        }

        return r
    }

    @kotlin.jvm.JvmStatic
    public fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        var size = collection.size
        if (size == 0) {
            // An empty collection nulls only array[0], marking the end; the rest of the array is
            // untouched.
            if (array.size > 0) array[0] = null
            return array
        }
        val it = collection.iterator()
        if (!it.hasNext()) {
            if (array.size > 0) array[0] = null
            return array
        }

        // The caller's array is reused if it fits; otherwise a new array keeps its component type.
        var r = if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>

        var i = 0
        while(true) {
            r[i++] = it.next()
            // If the caller's array is exactly filled, it is returned with no null after the last
            // element.
            if (i >= r.size) {
                // We ran out of room in the array.  If the iterator has
                // more elements, try to grow.
                if (!it.hasNext()) break

                // Grow array size by at least 50%
                val growSize = (3 * i + 1) ushr 1
                val newSize = if (growSize <= i) {
                    if (i >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()

                    Int.MAX_VALUE - 2 // MAX_ARRAY_SIZE
                }
                else growSize

                r = r.copyOf(newSize)
            }
            // If the number of elements decreased, stop.
            else if (!it.hasNext()) {
                // When the collection ran short in the caller's array, null marks the end. For
                // example, size 5 with 3 elements sets array[3] = null.
                if (r === array) {
                    array[i] = null
                    return array
                }
                r = r.copyOf(i)
                break
            }
        }

        return  r
    }
}
