/*
 * Collects view helpers behind one object so callers can write ViewExtensions.name(view, ...).
 * Most members are single calls to the extension of the same name, with the view or context as
 * receiver. getString maps to getStringRes, so a null context falls back to the application
 * context. A few members do their own work: keyed circular image loading through Coil, alpha
 * replacement on a color int, and swapping a background for a two-color gradient.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import coil.load
import coil.transform.CircleCropTransformation
import kotlin.math.roundToInt

/**
 * The view helpers as one object, for callers that name them `ViewExtensions.x(view, ...)`. Each
 * delegates to the extension of the same name.
 */
object ViewExtensions {

    fun getStringRes(view: View, @StringRes res: Int): String = view.getStringRes(res)
    fun getStringRes(context: Context?, @StringRes res: Int): String = context.getStringRes(res)
    fun getString(view: View, @StringRes res: Int): String = view.getStringRes(res)
    fun getString(context: Context?, @StringRes res: Int): String = context.getStringRes(res)

    fun hide(view: View) = view.hide()
    fun show(view: View) = view.show()
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
    fun setPaddingDp(view: View, left: Int, top: Int, right: Int, bottom: Int) = view.setPaddingDp(left, top, right, bottom)
    fun setRippleBackground(view: View) = view.setRippleBackground()
    fun setSelectableBackground(view: View) = view.setSelectableBackground()

    fun resolveColor(view: View, @ColorRes res: Int): Int = view.resolveColor(res)
    fun resolveColor(context: Context?, @ColorRes res: Int): Int = context.resolveColor(res)
    fun getPrimaryColor(context: Context): Int = context.getPrimaryColor()
    fun getHairlineWidth(context: Context): Int = context.getHairlineWidth()
    fun setImageTint(view: ImageView, @ColorRes res: Int) = view.setImageTint(res)
    fun setTint(view: View, @ColorRes res: Int) = view.setTint(res)

    fun setStatusBarColor2(activity: Activity, @ColorInt color: Int) = activity.setStatusBarColor2(color)
    fun setStatusBarLightIcons(activity: Activity, light: Boolean) = activity.setStatusBarLightIcons(light)

    fun loadRoundedImage(view: ImageView, url: String?) = view.loadRoundedImage(url)

    /** Circular image; the url is also the cache key, so the same url shows the cached image. */
    fun loadCircularImageKeyed(view: ImageView, url: String?) {
        // Using the url as the memory cache key means a later request for the same url can be
        // served from Coil's memory cache.
        view.load(url) {
            memoryCacheKey(url)
            transformations(CircleCropTransformation())
        }
    }

    fun loadDrawable(context: Context, @DrawableRes res: Int, onLoaded: (Drawable) -> Unit) =
        context.loadDrawable(res, onLoaded)

    fun formatColoredPrice(text: String): SpannableStringBuilder = text.formatColoredPrice()

    /** [color] with its alpha set to [alpha] (0..1). */
    fun withAlpha(@ColorInt color: Int, alpha: Float): Int =
        Color.argb((alpha.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))

    /** A left-to-right gradient from [startColor] to [endColor] as the view's background, keeping its corner shape. */
    fun applyGradientColors(view: View, @ColorInt startColor: Int, @ColorInt endColor: Int) {
        // Only a single uniform corner radius carries over, and only from a GradientDrawable; any
        // other background gives square corners.
        val radius = (view.background as? GradientDrawable)?.cornerRadius ?: 0f
        // The previous background is replaced, so its fill and stroke are not kept.
        view.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)).apply {
            cornerRadius = radius
        }
    }
}
