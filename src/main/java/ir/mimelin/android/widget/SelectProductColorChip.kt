/*
 * Builds a checkable Material chip that shows a product color as a round swatch icon, filled from
 * the colorCode hex string and outlined in light gray. All setup happens in init. Text and stroke
 * colors switch on the selected state through ColorStateLists, elevation and the state list
 * animator are cleared on API 21 and up, and sizes are scaled by display density. colorCode must
 * be a string that Color.parseColor accepts, or construction throws IllegalArgumentException.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.chip.Chip

import views.ViewBackgroundUtils
import app.util.FontUtils
import app.util.ResourceUtils

/**
 * The suppression covers the missing (Context, AttributeSet) constructor, so this chip can only be
 * created in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class SelectProductColorChip(context: Context, val colorCode: String) : Chip(context) {
    init {
        layoutDirection = LAYOUT_DIRECTION_RTL
        val icon = GradientDrawable().apply {
            setColor(Color.parseColor(colorCode))
            // An 11dp radius on the 22dp icon set below makes the swatch a circle; at density 3
            // that is a 33px radius on a 66px icon.
            cornerRadius = 11 * this@SelectProductColorChip.context.resources.displayMetrics.density
            setStroke(
                (1 * this@SelectProductColorChip.context.resources.displayMetrics.density).toInt(),
                Color.parseColor("#E2E2E2")
            )
        }

        chipIcon = icon
        chipStrokeWidth = 1 * this.context.resources.displayMetrics.density
        setChipStrokeColorResource(2131099761)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            translationZ = 0f
        }

        setCheckable(true)

        // Selected chips use one color resource and all others use a second. The negated attribute
        // matches any state without state_selected, so the two rows cover every case.
        val textColorStates = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected));
        val textColor = intArrayOf(ContextCompat.getColor(context, 2131099864), ContextCompat.getColor(context, 2131099844))
        setTextColor(ColorStateList(textColorStates, textColor))
        textSize = 10f
        chipIconSize = 22 * this.context.resources.displayMetrics.density
        setRippleColor(ContextCompat.getColorStateList(context, 2131099865))

        // The stroke uses the same selected color as the text, and light gray #EEEEEE when not
        // selected.
        val colorStates = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected));
        val stateColors = intArrayOf(ContextCompat.getColor(context, 2131099864), Color.parseColor("#EEEEEE"))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateListAnimator = null;
        }

        chipStrokeColor = ColorStateList(colorStates, stateColors)

        typeface = FontUtils.getTypeface(context)
        setChipBackgroundColorResource(2131099907)
        backgroundTintList = ContextCompat.getColorStateList(context, 2131099907)
        setChipCornerRadiusResource(2131165290)
        ViewBackgroundUtils.setCornerRadius(this, ResourceUtils.dpToPxInt(10))
        chipStartPadding = ResourceUtils.dpToPxFloat(8)
        // A generated unique id lets this chip be told apart by id from its siblings in the same
        // parent.
        id = View.generateViewId()
    }
}
