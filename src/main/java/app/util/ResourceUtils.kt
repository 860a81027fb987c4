/*
 * Turns dp values into pixels and resolves colors and drawables for views built in code. Every dp
 * helper funnels into dpToPxFloat, which scales by the system display density rather than by any
 * given context. The Int-returning forms truncate that result toward zero. Color and drawable
 * look-ups take a nullable context and use the application context from Base when it is null.
 * Nothing is stored between calls and no call order is required.
 */
package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import ir.mimelin.android.Base

/**
 * Resource look-ups and dp → px conversions used by the code-built screens.
 */
object ResourceUtils {

    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    private fun ctx(context: Context?): Context = context ?: Base.get()

    fun dpToPxFloat(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    fun dpToPxFloat(dp: Int): Float = dpToPxFloat(dp.toFloat())

    /**
     * toInt truncates: at density 2.75, 1dp gives 2.75 and returns 2; at density 1.5, 3dp gives
     * 4.5 and returns 4.
     */
    fun dp(dp: Int): Int = dpToPxFloat(dp.toFloat()).toInt()
    fun dp(dp: Float): Int = dpToPxFloat(dp).toInt()
    fun dpToPx(dp: Int): Int = dp(dp)
    fun dpToPx(dp: Float): Int = dp(dp)
    fun dpToPxInt(dp: Int): Int = dp(dp)
    fun dpToPxInt(dp: Float): Int = dp(dp)
    fun dpInt(dp: Int): Int = dp(dp)
    fun dpInt(dp: Float): Int = dp(dp)
    fun getDimenPx(dp: Int): Int = dp(dp)
    fun getDimensionPx(dp: Int): Int = dp(dp)
    fun resourceSizeUtils(dp: Int): Int = dp(dp)
    fun dpFloat(dp: Int): Float = dpToPxFloat(dp)
    fun dpFloat(dp: Float): Float = dpToPxFloat(dp)
    fun floatDpToPx(dp: Float): Float = dpToPxFloat(dp)
    fun floatDpToPx(dp: Int): Float = dpToPxFloat(dp)
    fun getDimenPxFloat(dp: Int): Float = dpToPxFloat(dp)

    val Int.dpi: Int get() = dp(this)
    val Int.dpFloat: Float get() = dpToPxFloat(this)

    fun getColor(context: Context?, @ColorRes res: Int): Int = ContextCompat.getColor(ctx(context), res)
    fun getColorCompat(context: Context?, @ColorRes res: Int): Int = getColor(context, res)
    fun colorFromRes(context: Context?, @ColorRes res: Int): Int = getColor(context, res)
    fun color(context: Context?, @ColorRes res: Int): Int = getColor(context, res)

    fun getDrawable(context: Context?, @DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(ctx(context), res)
    fun getDrawableCompat(context: Context?, @DrawableRes res: Int): Drawable? = getDrawable(context, res)

    /** Tints a mutated copy of [drawable] with [color] (a color value, not a resource). */
    fun tintDrawable(drawable: Drawable, color: Int): Drawable {
        // mutate comes first so the tint lands on this drawable's own state and not on other
        // drawables loaded from the same resource.
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN)
        return wrapped
    }

    /** Parses "#RRGGBB"/"#AARRGGBB" (or without '#'); null when the text is not a color. */
    fun parseColorOrNull(value: String?): Int? {
        if (value.isNullOrBlank()) return null
        // Surrounding spaces are removed and a missing hash is added, so " ff0000" is parsed as
        // #ff0000.
        val text = value.trim().let { if (it.startsWith("#")) it else "#$it" }
        return try {
            Color.parseColor(text)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun <T> toArrayList(items: Iterable<T>): ArrayList<T> = ArrayList(items.toList())
}
