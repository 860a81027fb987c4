/*
 * Builds the cart's bottom bar as an RTL ConstraintLayout exposed as root: a divider, a continue
 * button, a total label, a price and a subtitle. Each child view is a property created before
 * container, whose apply block adds and constrains them. Kotlin runs property initializers in
 * order, so moving container above a child would add an uninitialized view. bind sets the price
 * and selected-index text and enables the button from canBePayed. The button's listener calls
 * clickAction, so callers replace that lambda after construction.
 */
package app.cart.summary

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import app.util.dpToPx
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.charity.model.ShopCartsResponse
import splitties.resources.color
import splitties.views.bottomPadding
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.bottomToTopOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles
import app.util.PriceFormatter
import app.util.defaultTypeface
import app.util.disable
import app.util.enable
import app.util.getColorRes
import app.util.getString
import app.util.regularTypeface
import app.util.applyBackground

class CartFooter(override val ctx: Context) : CartFooterView {

    /**
     * The listener reads this property on each click, so a later assignment takes effect without
     * registering the listener again.
     */
    override var clickAction: (() -> Unit) = {}

    val divider: View = View(ctx).apply {
        applyBackground(R.color.gray2)
    }

    /**
     * Starts disabled. bind enables it when canBePayed is true and disables it when canBePayed is
     * false or null.
     */
    val actionButton: MaterialButton =
        MaterialComponentsStyles(ctx).button.unelevated {
            id = View.NO_ID
            includeFontPadding = false
            setTextColor(color(R.color.onPrimary))
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            textSize = 14f
            setText(R.string.action_continue)
            // Zero insets let the button's background fill its whole height instead of leaving the
            // default top and bottom gaps.
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.onPrimaryHighlight)
            cornerRadius = dpToPx(7)
            height = context.resources.getDimension(R.dimen.default_padding).toInt()
            // The enabled state is listed first, so an enabled button is tinted primary and a
            // disabled one gray1.
            backgroundTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    ContextCompat.getColor(context, R.color.primary),
                    ContextCompat.getColor(context, R.color.gray1)
                )
            )
            setOnClickListener {
                clickAction()
            }
            disable()
        }

    /**
     * Anchored 4dp above priceView at the parent's end, so it reads as a caption over the price.
     */
    val subtitleView: TextView = textView {
        text = getString(R.string.hint_cart_footer_subtitle)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTextColor(color(R.color.material_dynamic_neutral60))
        typeface = defaultTypeface(ctx)
    }

    val totalView: TextView = textView {
        text = getString(R.string.cart_price_total)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(color(R.color.material_dynamic_neutral50))
        typeface = defaultTypeface(ctx)
    }

    /**
     * Left without text until bind fills it from priceRial.
     */
    val priceView: TextView = textView()

    val container = constraintLayout {
        // In RTL, start is the right edge and end the left, so the button and total sit on the
        // right and the price on the left.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        applyBackground(R.color.bottom_bar_background)
        bottomPadding = dpToPx(16)
    }.apply {

        add(divider, lParams(matchParent, dpToPx(1)) {
            topOfParent()
            startOfParent()
            endOfParent()
        })

        // The button is fixed at 160dp wide and placed 8dp below totalView. Its height comes from
        // action_button_height, not from the height set on the button itself.
        add(actionButton, lParams(dpToPx(160), resources.getDimension(R.dimen.action_button_height).toInt()) {
            topToBottomOf(totalView, dpToPx(8))
            startOfParent(dpToPx(16))
        })

        add(totalView, lParams(wrapContent, wrapContent) {
            topOfParent(dpToPx(8))
            startOfParent(dpToPx(16))
        })

        // Bottom-aligned with the button, in the gap between the button's end and the parent's
        // end. The 1f bias keeps it against one edge of that gap instead of centering it.
        add(priceView, lParams(wrapContent, wrapContent) {
            endOfParent(dpToPx(16))
            bottomToBottomOf(actionButton)
            startToEndOf(actionButton, dpToPx(16))
            horizontalBias = 1f
        })

        add(subtitleView, lParams(wrapContent, wrapContent) {
            endOfParent(dpToPx(16))
            bottomToTopOf(priceView, dpToPx(4))
        })

    }

    override val root: ConstraintLayout = container

    /**
     * Assumes the container already has ConstraintLayout.LayoutParams from its parent, or the cast
     * fails. Subtracting margin * -1 adds margin in raw pixels to 56dp. For example, at density 2
     * with margin 20, the result is 112 + 20 = 132px. Reassigning layoutParams makes the view lay
     * out again.
     */
    override fun setBottomMargin(margin: Int) {
        val params = container.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = dpToPx(56) - margin * -1
        container.layoutParams = params
    }


    override fun bind(data: ShopCartsResponse.PreInvoice, selectedItemsIndex: List<Int>) {
        // Divides the rial amount by 10 to get toman, so 125000 becomes 12500, formatted and shown
        // with the toman suffix. If priceRial is null, the whole expression is null and the price
        // text is cleared.
        priceView.text = data.priceRial?.let {
            PriceFormatter.buildStyledPrice(
                PriceFormatter.formatPrice((it / 10).toLong()),
                " ${Base.appContext.getString(R.string.currency_toman)}",
                Base.appContext.getColorRes(R.color.info),
                Base.appContext.getColorRes(R.color.material_dynamic_neutral50),
                regularTypeface(Base.appContext),
                defaultTypeface(Base.appContext),
                16f,
                12f
            )
        }

        // Joins the indices with " , ", so [1, 3, 4] gives "1 , 3 , 4". An empty list leaves an
        // empty string.
        var indices = ""
        selectedItemsIndex.forEachIndexed { index, element ->
            indices += element
            if (index != selectedItemsIndex.lastIndex) indices += " , "
        }

        // Replaces the cart_price_total text set at construction with the total-to-pay label
        // followed by the joined indices.
        totalView.text = PriceFormatter.buildStyledPrice(
            Base.appContext.getString(R.string.total_price_to_pay),
            indices,
            Base.appContext.getColorRes(R.color.material_dynamic_neutral60),
            Base.appContext.getColorRes(R.color.text_dark),
            regularTypeface(Base.appContext),
            regularTypeface(Base.appContext),
            10f,
            12f
        )

        // null and false both disable the button.
        if (data.canBePayed == true) {
            actionButton.enable()
        } else {
            actionButton.disable()
        }
    }
}
