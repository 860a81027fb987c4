@file:JvmName("MiscExtensions")

package app.util

import android.content.Context
import android.os.SystemClock

/* Logging shortcuts, list copies, time and reflection helpers. */

fun logDebug(message: String?) = Logger.logDebug(message ?: "")
fun logInfo(message: String?) = Logger.logInfo(message ?: "")
fun d(message: String?) = Logger.logDebug(message ?: "")
fun noOp() = Logger.noOp()

fun <T> Iterable<T>.toArrayList(): ArrayList<T> = ArrayList(this.toList())
fun <T> Iterable<T>.asArrayList(): ArrayList<T> = toArrayList()
fun <T> Iterable<T>.copyToArrayList(): ArrayList<T> = toArrayList()
@JvmName("iterableAsList") fun <T> Iterable<T>.asList(): List<T> = this.toList()
/** A new list holding this list's items. */
fun <T> List<T>.concat(): ArrayList<T> = ArrayList(this)

/** Current time in milliseconds since the epoch. */
fun getCurrentTimestamp(): Long = System.currentTimeMillis()
fun currentTimestamp(context: Context?): Long = System.currentTimeMillis()

/** Runs [block]; null when it throws. */
inline fun <T> tryOrNull(block: () -> T): T? = try {
    block()
} catch (e: Exception) {
    null
}

/** Value of the static field [fieldName] of class [className], by reflection; null when absent. */
fun getFieldValue(className: String, fieldName: String): Any? = try {
    Class.forName(className).getField(fieldName).get(null)
} catch (e: Exception) {
    null
}

/** Trimmed, lower-case text; "" for null. */
fun normalizeString(value: String?): String = value?.trim()?.lowercase() ?: ""
