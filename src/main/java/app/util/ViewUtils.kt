/*
 * Offers color, string, tint, background and hairline helpers as static calls for code that passes
 * the view or context first.
 */
package app.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** View helpers as static calls; each takes the view (or context) first. */
object ViewUtils {
    /**
     * Takes a non-null context, so unlike ResourceUtils.getColor there is no application-context
     * fallback.
     */
    fun getColor(view: View, @ColorRes res: Int): Int = ContextCompat.getColor(view.context, res)
    fun getColor(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)
    fun getString(view: View, @StringRes res: Int): String = view.context.getString(res)
    fun getString(context: Context, @StringRes res: Int): String = context.getString(res)
    fun hide(view: View) = view.hide()
    fun setImageTint(view: ImageView, @ColorRes res: Int) = view.setImageTint(res)
    fun setBackgroundResource(view: View, @DrawableRes res: Int) = view.setBackgroundResource(res)
    fun getHairlineWidth(context: Context): Int = context.getHairlineWidth()
}
