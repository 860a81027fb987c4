/*
 * A checkable, right-to-left chip in bold type, with a generated view id and a rounded shape. Its
 * text can be set through the chipTitle property or setTitle. chipId keeps a separate integer next
 * to it.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.yalantis.ucrop.R
import app.util.FontUtils
import app.util.ResourceUtils
import styles.StyleUtils
import views.ViewBackgroundUtils

class CustomChipCreditFilter(context: Context) : Chip(context) {

        init {
            // Each instance gets a fresh generated id, so several of these chips can sit in one
            // parent without id clashes.
            id = View.generateViewId()
            chipStrokeWidth = ResourceUtils.floatDpToPx(0.5f)
            setChipStrokeColorResource(2131099841)
            textSize = 12f
            isCheckable = true
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            checkedIcon = null
            typeface = FontUtils.boldTypeface(context)
            StyleUtils.applyStyle(this, R.style.Widget_MaterialComponents_Chip_Entry)

            setChipCornerRadiusResource(2131165291)

            // Replaces the resource radius set just above with 32 dp converted to pixels; for
            // example, at a density of 2.0 this gives 64 px.
            chipCornerRadius = context.resources.displayMetrics.density * 32f

            ViewBackgroundUtils.setCornerRadius(this, ResourceUtils.dpToPx(10))

            chipStartPadding = ResourceUtils.dpToPxFloat(8)
            setTextColor(ContextCompat.getColorStateList(context, 2131099769))
            chipBackgroundColor = ContextCompat.getColorStateList(context, 2131099764)
        }

    /**
     * The getter always reads the chip's current text rather than the stored field, so after a
     * null assignment it still returns the previous text.
     */
    var chipTitle: String? = null
        get() = text.toString()
        set(value) {
            value?.let {
                text = it
            }
            field = value
        }

    /**
     * Setting chipTitle already shows the title, so the direct setText call writes the same text a
     * second time.
     */
    fun setTitle(title: String) {
        this.chipTitle = title
        this.setText(title)

    }

    /**
     * Not tied to the view id generated in init; its default is 0.
     */
    var chipId: Int = 0

}
