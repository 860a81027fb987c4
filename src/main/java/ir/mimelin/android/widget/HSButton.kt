/*
 * Builds a MaterialButton from a style attribute and an optional string resource, then applies
 * shared styling: a fixed height, horizontal padding, no insets, the default font and a corner
 * radius. buttonType is passed to MaterialButton as its default style attribute and also selects
 * one of four colour sets in applyStyle. Any other value keeps only what the style itself
 * supplies.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.google.android.material.button.MaterialButton

import app.util.dpToPx
import app.util.getColorCompat
import app.util.getFontDefault
import ir.mimelin.android.R

@SuppressLint("ViewConstructor")
open class HSButton(
        context: Context,
        private var buttonType: Int,
        @StringRes private var textRes: Int
) : MaterialButton(context, null, buttonType) {

    companion object {}

    init {
        // Uses wrap-content width and a fixed 36 height. A parent that assigns its own layout
        // params replaces these.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 36.dpToPx)
        applyStyle()
    }

    /**
     * This is public, so it can be called again. Each call assigns a freshly generated id.
     */
    fun applyStyle() {
        setPadding(context.resources.getDimensionPixelSize(R.dimen.buttonPadding), 0, context.resources.getDimensionPixelSize(R.dimen.buttonPadding), 0)
        id = View.generateViewId()
        // Zero insets let the visible background fill the full button height instead of keeping
        // MaterialButton's default top and bottom insets.
        insetBottom = 0
        insetTop = 0
        // A textRes of 0 means no text resource, so the text is left unset.
        if (textRes != 0)
            setText(textRes)
        typeface = context.getFontDefault()
        setCornerRadiusResource(R.dimen.buttonCornerRadius)
        // buttonType is the style attribute the button was created with
        when (buttonType) {
            2130969108 -> {
                setRippleColorResource(2131101007)
                setBackColor(2131100035)
                setTextColor(context.getColorCompat(2131099907))
            }
            2130969523 -> {
                setRippleColorResource(2131100912)
                setTextColor(context.getColorCompat(2131100914))
                setStrokeColorResource(2131100913)
                // The stroke width is given in pixels, not dp.
                strokeWidth = 5
            }
            2130969599 -> {
                backgroundTintList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ColorStateList.valueOf(context.getColorCompat(2131100032))
                } else {
                    ColorStateList.valueOf(context.getColorCompat(2131100032))
                }
                setTextColor(context.getColorCompat(2131100034))
            }
            2130969832 -> {
                setRippleColorResource(2131101007)
                setTextColor(context.getColorCompat(2131101008))
            }
        }
    }

    /**
     * ColorStateList.valueOf gives one colour for every state, so the tint stays the same when the
     * button is pressed or disabled.
     */
    private fun setBackColor(@ColorRes
                             colorRes: Int) {
        backgroundTintList = ColorStateList.valueOf(context.getColorCompat(colorRes))
    }
}
