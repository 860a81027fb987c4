/*
 * Top-level helper that wraps an array in an ArrayIterator.
 */
package runtime

fun <T> iterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
