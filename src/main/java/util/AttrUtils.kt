/*
 * Resolves a theme attribute to a drawable via ThemeUtils, or null when it has no resource.
 */
package util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes

/** Theme attribute → drawable. */
object AttrUtils {
    fun resolveAttr(context: Context, @AttrRes attr: Int): Drawable? = ThemeUtils.getAttrDrawable(context, attr)
}
