/*
 * Converts dp values to pixels under many alias names. Every dp helper funnels into dpToPxFloat or
 * dpToPxRounded, and both read the density from Resources.getSystem(). Any Context or View
 * receiver and any Context? parameter they take is therefore never consulted for density. The file
 * also supplies hairline divider widths, the theme's action-bar height, a two-column cell width
 * and layout-parameter constants. The @JvmName annotations give overloads distinct JVM names so
 * their Java signatures do not collide.
 */
@file:JvmName("DimensionExtensions")

package app.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import kotlin.math.max

/* dp → px helpers under the many names the screens use. All use the display density. */

private val displayDensity: Float get() = Resources.getSystem().displayMetrics.density

/** dp → px as Float. */
fun dpToPxFloat(dp: Number): Float = dp.toFloat() * displayDensity

/**
 * Rounds half up by adding 0.5 and truncating. A positive result below one pixel is forced to 1 so
 * a thin dimension never disappears. Examples: at density 2.75, 10dp → 27.5 → 28; at density 1,
 * 0.3dp → 1; 0dp stays 0.
 */
private fun dpToPxRounded(dp: Number): Int {
    val value = dpToPxFloat(dp)
    return if (value > 0f && value < 1f) 1 else (value + 0.5f).toInt()
}

/**
 * dp, Number.dp, View.dp and Context.dp all return the rounded Int from dpToPxRounded; the
 * receivers are not read.
 */
fun dp(value: Number): Int = dpToPxRounded(value)
val Number.dp: Int @JvmName("dpOf") get() = dpToPxRounded(this)
@JvmName("viewDp") fun View.dp(value: Number): Int = dpToPxRounded(value)
@JvmName("contextDp") fun Context.dp(value: Number): Int = dpToPxRounded(value)

fun dpToPx(dp: Number): Int = dpToPxRounded(dp)
@JvmName("dpToPxWithContext") fun dpToPx(context: Context?, dp: Number): Int = dpToPxRounded(dp)
/**
 * The property compiles to a getter while the function below compiles to a method, so Kotlin
 * callers can write either 4.dpToPx or 4.dpToPx(). Both give the same rounded Int.
 */
val Number.dpToPx: Int @JvmName("dpToPxOf") get() = dpToPxRounded(this)
@JvmName("numberDpToPx") fun Number.dpToPx(): Int = dpToPxRounded(this)
@JvmName("contextDpToPx") fun Context.dpToPx(dp: Number): Int = dpToPxRounded(dp)
@JvmName("viewDpToPx") fun View.dpToPx(dp: Number): Int = dpToPxRounded(dp)

/**
 * The Float variants skip rounding and the one-pixel floor, so 10dp at density 2.75 stays 27.5.
 */
fun dpFloat(value: Number): Float = dpToPxFloat(value)
val Number.dpFloat: Float @JvmName("dpFloatOf") get() = dpToPxFloat(this)
@JvmName("numberDpFloat") fun Number.dpFloat(): Float = dpToPxFloat(this)

fun dpInt(value: Number): Int = dpToPxRounded(value)
@JvmName("numberDpInt") fun Number.dpInt(): Int = dpToPxRounded(this)

fun dpPx(value: Number): Int = dpToPxRounded(value)
fun dpToInt(value: Number): Int = dpToPxRounded(value)
fun dpToFloat(value: Number): Float = dpToPxFloat(value)
val Number.dpToFloat: Float @JvmName("dpToFloatOf") get() = dpToPxFloat(this)
fun dimenPixels(value: Number): Int = dpToPxRounded(value)
fun dip(value: Number): Int = dpToPxRounded(value)
fun dipToPx(value: Number): Int = dpToPxRounded(value)
@JvmName("numberToPx") fun Number.toPx(): Int = dpToPxRounded(this)
@JvmName("contextConvertDpToPx") fun Context.convertDpToPx(dp: Number): Int = dpToPxRounded(dp)

/** One device pixel at least: the thickness of divider lines. */
private fun hairline(context: Context?): Int = max(1, (0.5f * displayDensity).toInt())

/**
 * Every hairline alias ignores its context and computes max(1, truncated half the density).
 * Density 1 gives 0 → 1, density 3 gives 1.5 → 1, and density 4 gives 2.
 */
val Context.hairlineWidth: Int @JvmName("hairlineWidthOf") get() = hairline(this)
@JvmName("contextHairlineWidth") fun Context.hairlineWidth(): Int = hairline(this)
val Context.hairLineWidth: Int @JvmName("hairLineWidthOf") get() = hairline(this)
@JvmName("contextGetHairlineWidth") fun Context.getHairlineWidth(): Int = hairline(this)
@JvmName("viewGetHairlineWidth") fun View.getHairlineWidth(): Int = hairline(context)
fun getHairlineWidth(context: Context?): Int = hairline(context)
@JvmName("contextDividerHeight") fun Context.dividerHeight(): Int = hairline(this)
fun dividerHeight(context: Context?): Int = hairline(context)
@JvmName("contextSeparatorHeight") fun Context.separatorHeight(): Int = hairline(this)

/** The theme's action bar height, 56dp when the theme has none. */
fun getActionBarHeight(context: Context): Int {
    val value = TypedValue()
    return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
        // This branch converts with the context's own display metrics, while the fallback below
        // uses the system density. The two can differ if the context carries its own
        // configuration.
        TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    } else {
        // The 56dp fallback goes through the same rounding as the dp helpers, so density 2.75
        // gives 154.
        dpToPxRounded(56)
    }
}

@JvmName("contextGetActionBarHeight") fun Context.getActionBarHeight(): Int = getActionBarHeight(this)

/** Width of one cell of a two-column grid: half the screen less 18dp. */
fun View.getItemWidth(): Int = resources.displayMetrics.widthPixels / 2 - dpToPxRounded(18)

/** ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT under the names the code-built screens use. */
val matchParent: Int get() = android.view.ViewGroup.LayoutParams.MATCH_PARENT
/**
 * The values are read through getters on each access. Properties and functions of the same name
 * can coexist because the properties compile to getMatchParent and getWrapContent.
 */
val wrapContent: Int get() = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
fun matchParent(): Int = android.view.ViewGroup.LayoutParams.MATCH_PARENT
fun wrapContent(): Int = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
