// Stand-in for splitties (resources): color(res), dimen(res) and dimenPxSize(res) read from the context's resources.
package splitties.resources

import android.content.Context
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import splitties.views.dsl.core.Ui

@ColorInt fun Context.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)
@ColorInt fun View.color(@ColorRes colorRes: Int): Int = context.color(colorRes)
@ColorInt fun Ui.color(@ColorRes colorRes: Int): Int = ctx.color(colorRes)
@ColorInt fun Fragment.color(@ColorRes colorRes: Int): Int = requireContext().color(colorRes)

fun Context.dimen(@DimenRes dimenResId: Int): Float = resources.getDimension(dimenResId)
fun View.dimen(@DimenRes dimenResId: Int): Float = context.dimen(dimenResId)
fun Ui.dimen(@DimenRes dimenResId: Int): Float = ctx.dimen(dimenResId)
fun Fragment.dimen(@DimenRes dimenResId: Int): Float = requireContext().dimen(dimenResId)

fun Context.dimenPxSize(@DimenRes dimenResId: Int): Int = resources.getDimensionPixelSize(dimenResId)
fun View.dimenPxSize(@DimenRes dimenResId: Int): Int = context.dimenPxSize(dimenResId)
