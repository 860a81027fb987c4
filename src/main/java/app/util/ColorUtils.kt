/*
 * Resolves a color resource id to its ARGB int through ContextCompat, using the given context and
 * its theme.
 */
package app.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Color resource → color value. */
object ColorUtils {
    fun getColor(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)
}
