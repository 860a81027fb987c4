/*
 * Tints a mutated copy of the drawable, so other users of the same drawable state keep their
 * colour.
 */
package util

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/** Drawable tinting. */
object DrawableUtils {
    fun setTint(drawable: Drawable, @ColorInt color: Int) = DrawableCompat.setTint(drawable.mutate(), color)
}
