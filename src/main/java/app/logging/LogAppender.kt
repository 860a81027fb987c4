package app.logging

/** Where a logger's entries go (logcat, a file ...). */
internal interface LogAppender {
    fun append(entry: Logger.LogEntry)
}
