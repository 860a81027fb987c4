/*
 * Builds a white, right-to-left card that summarises one shop's cart. It shows a title with the
 * shop name, a pack-item count, optional delivery and discount rows, the pack price and an overall
 * total. All child views are created once as fields and placed in the constraint layout exposed as
 * root. bind fills them from a Cart and shows or hides the delivery and discount rows. Every money
 * field is divided by 10 and labelled with the toman string. When their fields are null, the
 * delivery and discount rows keep whatever text and visibility an earlier bind gave them.
 */
package app.cart.summary

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.FontUtils
import app.util.getStringRes
import app.util.hide
import app.util.backgroundColor
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Cart
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.after
import splitties.views.dsl.constraintlayout.before
import splitties.views.dsl.constraintlayout.below
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent

/**
 * Implements CartItemView by exposing root and bind, and builds its views from the ctx passed in.
 */
class CartSummaryView(override val ctx: Context) : CartItemView {

    /**
     * Title row text, filled by bind. Its right compound drawable slot holds a 12-pixel-named
     * arrow icon, 8dp from the text and vertically centred with it.
     */
    private val titleView = textView {
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        setTextColor(context.color(R.color.title1))
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_left_black_12, 0)
        compoundDrawablePadding = dip(8)
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Holds the spannable pack count produced in bind. It sits opposite the title and shares its
     * vertical bounds.
     */
    private val packItemsView = textView {
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        setTextColor(context.color(R.color.title2))
    }

    /**
     * Static label for the discount row; its visibility is toggled together with discountValueView
     * in bind.
     */
    private val discountMessageView = textView {
        text = getStringRes(R.string.discount_amount)
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        setTextColor(context.color(R.color.discount_label))
    }

    private val discountValueView = textView {
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        setTextColor(context.color(R.color.red))
    }

    private val priceMessageView = textView {
        text = getStringRes(R.string.price)
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        setTextColor(context.color(R.color.sub_title))
    }

    /**
     * Shows packPriceRial after division by 10, labelled by priceMessageView.
     */
    private val overallPackPriceRialValueView = textView {
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        setTextColor(context.color(R.color.title1))
    }

    /**
     * Static label of the last row, placed beside the overall total value.
     */
    private val overallPriceOverallPackPriceRialMessageView = textView {
        text = getStringRes(R.string.sum)
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        setTextColor(context.color(R.color.title1))
    }

    /**
     * Shows overallPackPriceRial / 10 with a bold amount typeface; it is the only amount drawn
     * bold.
     */
    private val overallPackPriceOverallPackPriceRialValueView = textView {
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        setTextColor(context.color(R.color.title1))
    }

    /**
     * A 1dp bar in the body colour that separates the pack price from the overall total.
     */
    private val overallPackPriceRialDividerView = View(ctx).apply {
        setBackgroundColor(ResourceUtils.getColor(ctx, R.color.body))
    }

    // Dashed outline used as the separator below the title
    private val dashedDrawable = ShapeDrawable(RectShape()).apply {
        paint.color = Color.parseColor("#D7DEE0")
        paint.style = Paint.Style.STROKE
        // Dash and gap lengths are given in dp and scaled by screen density. At density 2 that
        // gives 8px dashes and 10px gaps; the 0F phase starts the pattern with a dash.
        paint.pathEffect = DashPathEffect(
            floatArrayOf(
                (4 * ctx.resources.displayMetrics.density),
                (5 * ctx.resources.displayMetrics.density)
            ), 0F
        )
    }

    /**
     * Laid out 1dp tall, so the stroked rectangle outline of dashedDrawable appears as a single
     * dashed separator.
     */
    private val dashedView = View(ctx).apply {
        background = dashedDrawable
    }

    private val deliveryMessageView = textView {
        text = getStringRes(R.string.delivery_price)
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        setTextColor(context.color(R.color.sub_title))
    }

    private val deliveryValueView = textView {
        typeface = FontUtils.getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        setTextColor(context.color(R.color.title1))
    }

    override val root = constraintLayout {
        // Forcing RTL means start constraints attach to the right edge and end constraints to the
        // left. Labels therefore sit on the right and values on the left, whatever the device
        // locale.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        backgroundColor(R.color.white)
        // Width is matchConstraints between parent start and packItemsView, so a long shop title
        // shrinks rather than overlapping the pack count.
        add(titleView, lParams(matchConstraints, wrapContent) {
            topOfParent(dip(16))
            startOfParent(dip(20))
            before(packItemsView, dip(16))
        })

        add(packItemsView, lParams(wrapContent, wrapContent) {
            topToTopOf(titleView)
            bottomToBottomOf(titleView)
            endOfParent(dip(16))
        })

        // Vertical order is title, dashed line, delivery, discount, pack price, divider, then
        // total. Each value view is placed below the previous one, and each label is aligned to
        // its value's top and bottom.
        add(dashedView, lParams(matchParent, dip(1)) {
            below(titleView, dip(16))
            startOfParent(dip(16))
            endOfParent(dip(16))
        })

        add(deliveryMessageView, lParams(wrapContent, wrapContent) {
            startOfParent(dip(16))
            topToTopOf(deliveryValueView)
            bottomToBottomOf(deliveryValueView)
        })

        // Constrained between its label (24dp gap) and the parent end. horizontalBias decides
        // where in that gap the value sits instead of centring it.
        add(deliveryValueView, lParams(wrapContent, wrapContent) {
            endOfParent(dip(16))
            below(dashedView, dip(16))
            after(deliveryMessageView, dip(24))
            horizontalBias = 1F
        })

        add(discountMessageView, lParams(wrapContent, wrapContent) {
            startOfParent(dip(16))
            topToTopOf(discountValueView)
            bottomToBottomOf(discountValueView)
        })

        add(discountValueView, lParams(wrapContent, wrapContent) {
            endOfParent(dip(16))
            below(deliveryValueView, dip(16))
            after(discountMessageView, dip(24))
            horizontalBias = 1F
        })

        add(priceMessageView, lParams(wrapContent, wrapContent) {
            startOfParent(dip(16))
            topToTopOf(overallPackPriceRialValueView)
            bottomToBottomOf(overallPackPriceRialValueView)
        })

        // Anchored below discountValueView with a 12dp gap, unlike the 16dp used between the
        // delivery and discount rows.
        add(overallPackPriceRialValueView, lParams(wrapContent, wrapContent) {
            endOfParent(dip(16))
            after(priceMessageView, dip(24))
            below(discountValueView, dip(12))
            horizontalBias = 1F
        })

        // The divider takes its vertical position from the pack price value, so the total row
        // below moves with it.
        add(overallPackPriceRialDividerView, lParams(matchParent, dip(1)) {
            below(overallPackPriceRialValueView, dip(16))
            startOfParent(dip(16))
            endOfParent(dip(16))
        })

        add(overallPriceOverallPackPriceRialMessageView, lParams(wrapContent, wrapContent) {
            topToTopOf(overallPackPriceOverallPackPriceRialValueView)
            bottomToBottomOf(overallPackPriceOverallPackPriceRialValueView)
            startOfParent(dip(16))
            bottomOfParent(dip(24))
        })

        // Sits between the divider and the parent bottom, so this row sets the card's bottom edge
        // 24dp below the total.
        add(overallPackPriceOverallPackPriceRialValueView, lParams(wrapContent, wrapContent) {
            below(overallPackPriceRialDividerView, dip(8))
            endOfParent(dip(16))
            bottomOfParent(dip(24))
            horizontalBias = 0F
        })
    }

    /**
     * Rewrites the title, pack count and both price texts on every call. The delivery and discount
     * rows change only when their Cart fields are non-null.
     */
    override fun bind(data: Cart) {
        // The let block returns Unit, which is non-null, so the run branch runs only when
        // shortIdentifier is null. With an identifier the title ends in " ( id )"; without one it
        // ends at the shop title.
        data.shortIdentifier?.let {
            titleView.text =
                "${ctx.getString(R.string.from)} ${ctx.getString(R.string.shop)} ${data.shopTitle} ( ${data.shortIdentifier} )"
        } ?: kotlin.run {
            titleView.text =
                "${ctx.getString(R.string.from)} ${ctx.getString(R.string.shop)} ${data.shopTitle}"
        }
        // A null packItems sets the text to null and clears any earlier count. Amount and unit
        // share the title2 colour and size 10.
        packItemsView.text = data.packItems?.let {
            PriceFormatter.createSpannableText(
                amount = it,
                units = "  ${Base.context.getString(R.string.pack_)}",
                amountTextStyleColor = ResourceUtils.getColor(
                    Base.context,
                    R.color.title2
                ),
                unitTextStyleColor = ResourceUtils.getColor(
                    Base.context,
                    R.color.title2
                ),
                amountTextStyleTypeface = FontUtils.getTypeface(Base.context),
                unitTextStyleTypeface = FontUtils.getTypeface(Base.context),
                amountTextStyleSize = 10F,

                unitTextStyleSize = 10F
            )
        }
        // The delivery row changes only when hasDelivery, shippingCostRial and
        // isClientExtraInfoFilled are all non-null; otherwise it is left untouched. It is hidden
        // when client extra info is not filled, even if delivery applies.
        data.hasDelivery?.let { hasDelivery ->
            data.shippingCostRial?.toLong()?.let { shippingCostRial ->
                data.isClientExtraInfoFilled?.let { isClientExtraInfoFilled ->
                    if (isClientExtraInfoFilled) {
                        // Visibility is set back explicitly because an earlier bind on the same
                        // view may have hidden these rows.
                        if (hasDelivery) {
                            deliveryMessageView.visibility = View.VISIBLE
                            deliveryValueView.visibility = View.VISIBLE
                            // Zero shipping shows the free string instead of a formatted "0".
                            if (shippingCostRial == 0L) {
                                deliveryValueView.text = ctx.getString(R.string.free)
                            } else {
                                // Long division truncates: 125005 rial becomes 12500 before
                                // formatting. The amount uses the regular typeface and the unit
                                // the circular one.
                                deliveryValueView.text =
                                    PriceFormatter.createSpannableText(
                                        amount = PriceFormatter.formatAmount(shippingCostRial / 10),
                                        units = "  ${Base.context.getString(R.string.toman)}",
                                        amountTextStyleColor = ResourceUtils.getColor(
                                            Base.context,
                                            R.color.text_9ABEB0
                                        ),
                                        unitTextStyleColor = ResourceUtils.getColor(
                                            Base.context,
                                            R.color.text_9ABEB0
                                        ),
                                        amountTextStyleTypeface = FontUtils.getTypeface(
                                            Base.context
                                        ),
                                        unitTextStyleTypeface = FontUtils.getCircularTypeface(
                                            Base.context
                                        ),
                                        amountTextStyleSize = 12F,
                                        unitTextStyleSize = 10F
                                    )
                            }
                        } else {
                            // Delivery does not apply to this cart, so both label and value are
                            // hidden.
                            deliveryMessageView.hide()
                            deliveryValueView.hide()
                        }
                    } else {
                        // Client extra info is not filled, so the delivery cost is hidden
                        // regardless of hasDelivery.
                        deliveryMessageView.hide()
                        deliveryValueView.hide()
                    }
                }
            }
        }
        // A null totalDiscount leaves the discount row as it was. Zero hides it, and any other
        // value shows it in red.
        data.totalDiscount?.let { totalDiscount ->
            if (totalDiscount != 0L) {
                // Re-shown explicitly because the zero branch, on an earlier bind, may have hidden
                // these views.
                discountValueView.visibility = View.VISIBLE
                discountMessageView.visibility = View.VISIBLE
                discountValueView.text = PriceFormatter.createSpannableText(
                    amount = PriceFormatter.formatAmount(totalDiscount / 10),
                    units = "  ${Base.context.getString(R.string.toman)}",
                    amountTextStyleColor = ResourceUtils.getColor(
                        Base.context,
                        R.color.red
                    ),
                    unitTextStyleColor = ResourceUtils.getColor(
                        Base.context,
                        R.color.red
                    ),
                    amountTextStyleTypeface = FontUtils.getTypeface(
                        Base.context
                    ),
                    unitTextStyleTypeface = FontUtils.getCircularTypeface(
                        Base.context
                    ),
                    amountTextStyleSize = 12F,
                    unitTextStyleSize = 10F
                )
            } else {
                // Both views are hidden so the layout shows no discount line at all for a zero
                // discount.
                discountValueView.hide()
                discountMessageView.hide()
            }
        }


        // A null packPriceRial clears the text. Otherwise 50000 rial, for example, is shown as the
        // formatted 5000 with the toman unit.
        overallPackPriceRialValueView.text =
            data.packPriceRial?.toLong()?.let {
                PriceFormatter.createSpannableText(
                    amount = PriceFormatter.formatAmount(it / 10),
                    units = "  ${Base.context.getString(R.string.toman)}",
                    amountTextStyleColor = ResourceUtils.getColor(
                        Base.context,
                        R.color.text_9ABEB0
                    ),
                    unitTextStyleColor = ResourceUtils.getColor(
                        Base.context,
                        R.color.text_9ABEB0
                    ),
                    amountTextStyleTypeface = FontUtils.getTypeface(
                        Base.context
                    ),
                    unitTextStyleTypeface = FontUtils.getCircularTypeface(
                        Base.context
                    ),
                    amountTextStyleSize = 12F,
                    unitTextStyleSize = 10F
                )
            }

        // Same rial-to-formatted flow as the pack price, but coloured title1 with a bold amount. A
        // null overallPackPriceRial clears the text.
        overallPackPriceOverallPackPriceRialValueView.text =
            data.overallPackPriceRial?.toLong()?.let {
                PriceFormatter.createSpannableText(
                    amount = PriceFormatter.formatAmount(it / 10),
                    units = "  ${Base.context.getString(R.string.toman)}",
                    amountTextStyleColor = ResourceUtils.getColor(
                        Base.context,
                        R.color.title1
                    ),
                    unitTextStyleColor = ResourceUtils.getColor(
                        Base.context,
                        R.color.title1
                    ),
                    amountTextStyleTypeface = FontUtils.getBoldTypeface(
                        Base.context
                    ),
                    unitTextStyleTypeface = FontUtils.getCircularTypeface(
                        Base.context
                    ),
                    amountTextStyleSize = 12F,
                    unitTextStyleSize = 10F
                )
            }
    }
}
