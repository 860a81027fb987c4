package util

/** Small string checks. */
object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** Trimmed, lower-case text; "" for null. */
    @JvmStatic
    fun normalize(text: String?): String = app.util.normalizeString(text)
}
