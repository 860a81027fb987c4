package app.logging.level

/** Log levels from the least to the most severe; a logger drops entries below its minimum. */
enum class LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    WTF
}
