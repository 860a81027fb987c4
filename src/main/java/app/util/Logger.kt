/*
 * Three logging levels, each passing the tag and arguments unchanged to a different method of a_2;
 * noOp does nothing.
 */
package app.util

import ep.a_2

object Logger {

    fun logInfo(tag: String, vararg args: Any?) {
        a_2.a(tag, *args)
    }

    fun logDebug(tag: String, vararg args: Any?) {
        a_2.b(tag, *args)
    }

    fun logError(tag: String, vararg args: Any?) {
        a_2.c(tag, *args)
    }

    fun noOp() {}
}
