/*
 * Writes log entries to Android logcat under a fixed tag, skipping entries below a minimum level.
 * The entry's override level, when set, replaces its own level both for the threshold check and
 * for choosing the Log method.
 */
package app.logging

import android.util.Log
import app.logging.level.LogLevel

internal class LogcatAppender(
    private val tag: String,
    private val minLevel: LogLevel?,
    private val showExtras: Boolean,
    private val showContext: Boolean
) : LogAppender {

    override fun append(entry: Logger.LogEntry) {
        // A null minLevel turns this appender off, so nothing is written.
        minLevel?.let {

            val targetLevel = entry.overrideLevel ?: entry.level
            if (it <= targetLevel) {
                // With showContext the entry's tags follow the base tag, e.g. tag "App" and tags
                // {net, db} give "App net , db" before truncation.
                val tag = if (showContext) {
                    tag + " " + entry.tags.joinToString(" , ")
                } else {
                    tag
                }

                // Logcat tags are cut to at most 23 characters
                val tagLengthRestored =
                    if (tag.length > 23) tag.substring(0, 23) else tag
                var message: String? = entry.message
                val throwable = entry.throwable

                if (showExtras) {
                    // Extras are appended in their map toString form, two spaces after the
                    // message.
                    message = message + "  " + entry.extras
                }

                // Levels other than INFO, WARN, ERROR and WTF are not written to logcat
                if (throwable == null) {
                    when (targetLevel) {
                        // Log.i, Log.w, Log.e and Log.wtf take a non-null message, so null becomes an
                        // empty string.
                        LogLevel.INFO -> Log.i(tagLengthRestored, message ?: "")
                        LogLevel.WARN -> Log.w(tagLengthRestored, message ?: "")
                        LogLevel.ERROR -> Log.e(tagLengthRestored, message ?: "")
                        LogLevel.WTF -> Log.wtf(tagLengthRestored, message ?: "")
                        else -> {}
                    }
                } else {
                    when (targetLevel) {
                        LogLevel.INFO -> Log.i(tagLengthRestored, message, throwable)
                        LogLevel.WARN -> Log.w(tagLengthRestored, message, throwable)
                        LogLevel.ERROR -> Log.e(tagLengthRestored, message, throwable)
                        // When there is no message, the throwable-only overload of Log.wtf is
                        // used.
                        LogLevel.WTF ->
                            if (message == null) Log.wtf(tagLengthRestored, throwable)
                            else Log.wtf(tagLengthRestored, message, throwable)
                        else -> {}
                    }
                }
            }
        }
    }
}
