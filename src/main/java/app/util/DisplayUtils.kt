package app.util

/** dp → px with the display density. */
object DisplayUtils {
    fun dpToPx(dp: Number): Int = dpToPxFloat(dp).let { (it + 0.5f).toInt() }
    fun dpToPxF(dp: Number): Float = dpToPxFloat(dp)
}
