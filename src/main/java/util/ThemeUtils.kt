package util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/** Theme attribute look-ups. */
object ThemeUtils {
    /** The drawable a theme attribute points to, e.g. selectableItemBackground. */
    fun getAttrDrawable(context: Context, @AttrRes attr: Int): Drawable? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
        return ContextCompat.getDrawable(context, value.resourceId)
    }

    /** True when the context's theme defines every attribute of [attrs]. */
    fun hasAttributes(context: Context, attrs: IntArray): Boolean {
        val value = TypedValue()
        return attrs.all { context.theme.resolveAttribute(it, value, true) }
    }
}
