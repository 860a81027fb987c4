/*
 * Static dp and dimension helpers that, unlike the top-level extensions, read the density from the
 * passed context's own resources.
 */
package app.util

import android.content.Context
import androidx.annotation.DimenRes

/** dp → px and dimension look-ups as static calls. */
object DimensionUtils {
    /**
     * Rounds half up with no one-pixel floor, so 0.3dp at density 1 gives 0.
     */
    fun dpToPx(context: Context, dp: Number): Int = (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()
    fun dpToPxInt(context: Context, dp: Number): Int = dpToPx(context, dp)
    fun dip(context: Context, dp: Number): Int = dpToPx(context, dp)
    /**
     * getDimensionPixelSize rounds and keeps any non-zero size at least 1 pixel.
     */
    fun dimen(context: Context, @DimenRes res: Int): Int = context.resources.getDimensionPixelSize(res)
    fun getDimensionPixelSize(context: Context, @DimenRes res: Int): Int = context.resources.getDimensionPixelSize(res)
}
