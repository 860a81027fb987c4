/*
 * Renders one specification row: a small grey pill at the start edge, a "title: value" text block,
 * an 8dp spacer and an optional hairline divider along the bottom. Every view is placed with
 * ConstraintLayout constraints in a right-to-left layout, so start means the right edge. The
 * spacer's constraint to the parent bottom gives the row its height. setValue fills the text and
 * switches the divider, and can be called again to reuse the row.
 */
package ir.mimelin.android.ui.shop.fragments.product.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import app.ui.layout.createDivider
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.topPadding
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.hairlineWidth
import app.util.setVisible

@Suppress("unused")
class SpecificationView(context: Context) : ConstraintLayout(context) {

    /**
     * With the layout forced to right-to-left, both VIEW_START and RIGHT put the text on the right
     * edge.
     */
    private val valueView = textView {
        setTextColor(color(R.color.black_light))
        textSize = 12f
        typeface = FontUtils.medium(context)
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        gravity = Gravity.RIGHT
        textDirection = View.TEXT_DIRECTION_RTL
    }

    private val dividerView = context.createDivider().apply {
        setBackgroundResource(R.color.gray)
    }

    init {
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        topPadding = dip(8)

        // Set the indicator (the little ball/what not)
        add(view<View> {
            background = GradientDrawable().apply {
                cornerRadius = dp(12)
                setColor(Color.parseColor("#C4C4C4"))
            }
        }, lParams(width = dip(8), height = dip(4)) {
            // With a fixed 4dp height, pinning the top to the parent and the bottom to the value's
            // bottom centres the pill vertically against the text block.
            startOfParent(dip(16))
            topOfParent()
            bottomToBottomOf(valueView)
        })

        // Zero width means the text fills the space between 34dp from the start and 16dp from the
        // end and wraps long values; the 34dp clears the 8dp pill placed at 16dp.
        add(valueView, lParams(width = 0, height = wrapContent) {
            topOfParent()
            startOfParent(dip(34))
            endOfParent(dip(16))
        })

        // Empty spacer below the value text
        add(view<View>(), lParams(width = matchParent, height = dip(8)) {
            startOfParent()
            topToBottomOf(valueView)
            // This chain to the parent bottom sets the row height to the top padding plus the text
            // plus 8dp.
            bottomOfParent()
        })

        // The divider starts 28dp in from the start edge, runs to the end and sits on the bottom
        // edge over the spacer.
        add(dividerView, lParams(width = 0, height = context.hairlineWidth) {
            bottomOfParent()
            startOfParent(dip(28))
            endOfParent()
        })
    }

    /**
     * The title gains a colon and two spaces. The value is parsed as HTML and flattened to plain
     * text, so tags are dropped and entities decoded: "<b>Cotton</b> &amp; silk" becomes "Cotton &
     * silk".
     */
    fun setValue(title: String, value: String, hasDivider: Boolean) {
        valueView.text = PriceFormatter.buildStyledText(
            "$title:  ",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(value).toString()
            },
            ContextCompat.getColor(context, R.color.black_light),
            ContextCompat.getColor(context, 2131099804),
            FontUtils.medium(context), FontUtils.bold(context),
            12f, 12f
        )
        // The divider is shown only when hasDivider is true.
        dividerView.setVisible(hasDivider)
    }
}
