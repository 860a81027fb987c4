package util

/** dp → px with the display density. */
object DimenUtils {
    fun dp(value: Number): Int = app.util.dp(value)
}
