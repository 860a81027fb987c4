/*
 * Shows one title label with a tinted icon, pinned to the start edge of a right-to-left
 * ConstraintLayout. setTitleAndIcon fills the text and icon from resource ids.
 */
package app.cart.summary

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import app.util.FontUtils
import app.util.ResourceUtils
import ir.mimelin.android.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.add
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent

class TitleRowView(override val ctx: Context) : ToolbarView {
    private val label = textView {
        typeface = FontUtils.regular(ctx)
        textSize = 12f
        setTextColor(color(R.color.colorOnBackgroundPrimary))
        compoundDrawablePadding = dip(12)
        gravity = Gravity.CENTER_VERTICAL
    }

    override val root = constraintLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        add(
            label,
            lParams(wrapContent, wrapContent) {
                // Only the start edge is constrained and there is no vertical constraint, so the
                // label sits at the top.
                startToStart = PARENT_ID
                startMargin = dip(16)
            }

        )
    }

    override fun setTitleAndIcon(titleRes: Int, iconTitle: Int, iconColor : Int) {
        label.text = ctx.getString(titleRes)
        // The icon goes in the right compound slot, which in this RTL layout is the label's start
        // side, 12dp from the text. If getDrawable returns null, no icon is shown. iconColor is a
        // resource id resolved through ResourceUtils.getColor.
        label.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx,iconTitle)?.apply {
            setTint(ResourceUtils.getColor(ctx,iconColor))
        }, null)
    }
}
