/*
 * Exposes computeSize as a Java static method, and every call throws NullPointerException.
 */
package app.ui.sheet

class SizeHelper {
    companion object {
        @JvmStatic
        fun computeSize(size: SizeHelper): Float =
            throw NullPointerException()
    }
}
