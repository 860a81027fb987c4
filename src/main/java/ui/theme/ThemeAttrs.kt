/*
 * Checks the context's theme through ThemeUtils.hasAttributes with an empty attribute array.
 */
package ui.theme

import android.content.Context
import util.ThemeUtils

@JvmField
val emptyAttrs = intArrayOf()

fun hasThemeAttribute(context: Context) = context.checkThemeAttribute()

fun Context.checkThemeAttribute(): Boolean {
    return ThemeUtils.hasAttributes(this, emptyAttrs)
}
