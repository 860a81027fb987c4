/*
 * Renders one label and value row in a ConstraintLayout. The title sits at the end edge, a short
 * value sits at the start on the same line, and a full-width long value below them stays hidden
 * until bound. Each bind call picks the short or the long value view; for prices it formats the
 * numeric string with a currency suffix. setTextColors can override any of the three default
 * colors. bind never clears a view, so a null value or a change of mode leaves earlier text
 * visible.
 */
package app.cart.summary

import android.content.Context
import android.util.TypedValue
import android.view.Gravity

import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.hide
import app.util.show

import ir.mimelin.android.Base
import ir.mimelin.android.R

import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent

class InfoRowView(override val ctx: Context) : InfoRow {

    /**
     * Title text, placed at the parent's end edge and top-aligned with valueView.
     */
    private val titleView = textView {
        typeface = FontUtils.getRegularTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTextColor(context.color(R.color.colorPrimaryBlack))
    }

    private val valueView = textView {
        typeface = FontUtils.getRegularTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(context.color(R.color.colorPrimaryAccent))
    }

    /**
     * Hidden when created. Only bind with hasLongInfoValue and a non-null value shows it, and
     * nothing here hides it again.
     */
    private val longValueView = textView {
        typeface = FontUtils.getRegularTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(context.color(R.color.colorPrimaryAccent))
        gravity = Gravity.RIGHT
        hide()
    }

    override val root = constraintLayout {

        // titleView takes its vertical position from valueView, whose top is 12dp below the
        // parent's, so both share the first line.
        add(titleView, lParams(wrapContent, wrapContent) {
            topToTopOf(valueView)
            endOfParent(dip(16))
        })

        // horizontalBias 0 keeps a narrow value against the start edge instead of centering it
        // between the start edge and the title.
        add(valueView, lParams(wrapContent, wrapContent) {
            topOfParent(dip(12))
            startOfParent(dip(16))
            endToStartOf(titleView, dip(24))
            horizontalBias = 0f
        })

        // matchConstraints stretches the long value between the 16dp side margins, 6dp below the
        // title.
        add(longValueView, lParams(matchConstraints, wrapContent) {
            topToBottomOf(titleView, dip(6))
            startOfParent(dip(16))
            endOfParent(dip(16))
        })
    }

    /**
     * A null argument keeps the current color. A non-null argument is a color resource id resolved
     * through that view's context.
     */
    override fun setTextColors(colorTitleRes: Int?, colorValueRes: Int?, colorLongValueRes: Int?) {
        colorTitleRes?.let { titleView.setTextColor(titleView.context.color(it)) }
        colorValueRes?.let { valueView.setTextColor(valueView.context.color(it)) }
        colorLongValueRes?.let { longValueView.setTextColor(longValueView.context.color(it)) }
    }

    override fun bind(
        title: Int,
        value: String?,
        hasLongInfoValue: Boolean,
        isPriceFormat: Boolean
    ) {
        // title is a string resource id, resolved with getString on every bind.
        titleView.text = ctx.getString(title)

        // Long mode writes only longValueView and short mode writes only valueView, so the other
        // view keeps its previous content.
        if (hasLongInfoValue) {
            if (value != null) {
                longValueView.text = value
                longValueView.show()
            }
        } else {
            if (value != null) {
                if (isPriceFormat){
                    // An empty price string leaves valueView as it was. A non-numeric string, or
                    // one outside Long range, makes toLong throw.
                    if (value.isNotEmpty()) {
                        // The number is divided by 10 as a Long before formatting, so "125000" and
                        // "125009" both become 12500. The CurrencyToman string is appended after
                        // two spaces in regular face, while the number uses the bold face. Colors
                        // and fonts come from Base.context, not from ctx.
                        valueView.text = PriceFormatter.buildPriceText(
                            priceAsString = PriceFormatter.formatPrice(value.toLong() / 10),
                            currency = "  " + Base.context.getString(R.string.CurrencyToman),
                            currencyColor = ResourceUtils.getColor(
                                Base.context,
                                R.color.colorPrimaryAccent
                            ),
                            priceColor = ResourceUtils.getColor(
                                Base.context,
                                R.color.colorPrimaryBlack
                            ),
                            tf = FontUtils.getRegularTypeface(Base.context),
                            priceTf = FontUtils.getBoldTypeface(Base.context),
                            largeSize = 12f,
                            smallSize = 10f
                        )
                    }
                }else {
                    // A non-price value is shown as given, including an empty string.
                    valueView.text = value
                }
            }
        }
    }
}
