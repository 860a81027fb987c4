/*
 * Reads the display width in pixels from the given context's resources.
 */
package utils

import android.content.Context

/** Screen metrics. */
object ScreenUtils {
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
