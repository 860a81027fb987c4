/*
 * Builds, in code, a bordered card that summarises one shop's cart: shop name, item count, full
 * price, discount, discounted total, two action buttons and a details link. Every child view is a
 * field set up before the init block, which runs after all of them in declaration order and places
 * them in a ConstraintLayout inside the card. bind stores the cart and rewrites the texts, the
 * strike-through, the visibility of the discount rows, and the primary button's look and both
 * buttons' enabled states. The shop-title and details-link click handlers read the last bound
 * cart, so they do nothing until bind has run.
 */
package app.cart.summary

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Dimension
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.util.resolve
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.Base
import ir.mimelin.android.data.model.api.shop.Cart
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.constraintlayout.verticalGuideline
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles
import app.ui.layout.createOutlinedButton
import app.util.dpToPx
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.disable
import app.util.enable
import app.util.hide
import app.util.show
import app.util.resolveColor
import app.util.setBackgroundColorRes

/**
 * Implements CartPanel with programmatic views; onShopNameClick receives the bound cart's shopId
 * when the shop title is tapped.
 */
class CartPanelView(
    override val ctx: Context,
    private val onShopNameClick: (shopId: String) -> Unit
) : CartPanel {
    /**
     * Last cart given to bind; null until then, which makes the shop-title and details-link clicks
     * no-ops.
     */
    private var cart: Cart? = null
    /**
     * Assigned exactly once in init, to the card that holds the whole layout.
     */
    override val root: MaterialCardView
    /**
     * The secondary button starts disabled and bind enables it only when isClientExtraInfoFilled
     * is true, so this listener cannot fire before such a bind.
     */
    override fun setOnEditClick(listener: () -> Unit) {
        secondaryButton.setOnClickListener { listener() }
    }

    /**
     * The remove action is wired to the chevron image at the top end of the card.
     */
    override fun setOnRemoveClick(listener: () -> Unit) {
        chevronIcon.setOnClickListener { listener.invoke() }
    }


    /**
     * Rounded outline behind the shop title; the radius scales with density, so at density 2 it is
     * 100px.
     */
    private val cardBackground = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setStroke(
            dpToPx(1),
            ResourceUtils.getColor(ctx, 2131099838)
        )
        cornerRadius = ctx.resources.displayMetrics.density * 50f
    }

    private val shopTitleView: TextView = textView {
        text = "فروشگاه نمونه"
        typeface = FontUtils.regularFont(ctx)
        textSize = 12f
        setTextColor(resolve(context, 2131099795))
        background = cardBackground
        // Sets only the vertical padding to 5dip and keeps the current left and right values.
        setPadding(paddingLeft, dip(5), paddingRight, dip(5))
        // Sets the sides to 24dip and reuses the 5dip top and bottom from the previous call, so
        // the title gets 24dip side padding and 5dip vertical padding.
        setPadding(dip(24), paddingTop, dip(24), paddingBottom)
        // Keeps the title on one line; bind also cuts titles longer than 20 characters.
        setSingleLine()
        // Delegates to onShopNameClicked, which forwards the bound cart's shop id if there is one.
        setOnClickListener { this@CartPanelView.onShopNameClicked(it) }
    }
    private val itemCountLabel: TextView = textView {
        text = "تعداد کالا:"
        typeface = FontUtils.regularFont(ctx)
        setTextSize(Dimension.SP, 12f)
        setTextColor(resolve(context, 2131099795))
    }

    private val itemCountView: TextView = textView {
        text = "3 کالا"
        typeface = FontUtils.regularFont(ctx)
        setTextSize(Dimension.SP, 12f)
        setTextColor(resolve(context, 2131099795))
    }

    private val totalPriceLabel = textView {
        text = "مجموع مبلغ کالا:"
        typeface = FontUtils.regularFont(ctx)
        setTextSize(Dimension.SP, 10f)
        setTextColor(resolve(context, 2131099790))
    }

    /**
     * Starts struck through; bind clears the strike only when the discount is exactly zero.
     */
    private val totalPriceView = textView {
        text = "240000"
        typeface = FontUtils.numericFont(ctx)
        setTextSize(Dimension.SP, 12f)
        setTextColor(resolve(context, 2131099790))
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private val totalDiscountLabel = textView {
        text = "مجموع تخفیف کالاها"
        typeface = FontUtils.regularFont(ctx)
        setTextSize(Dimension.SP, 10f)
        setTextColor(resolve(context, 2131099824))
    }

    private val totalDiscountView = textView {
        text = "120000"
        typeface = FontUtils.regularFont(ctx)
        setTextSize(Dimension.SP, 12f)
        setTextColor(resolve(context, 2131099824))
    }

    private val finalPriceLabel = textView {
        text = "مجموع مبلغ کالا با تخفیف:"
        typeface = FontUtils.regularFont(ctx)
        setTextSize(Dimension.SP, 10f)
        setTextColor(resolve(context, 2131099790))
    }

    private val finalPriceView = textView {
        text = "120000"
        typeface = FontUtils.boldFont(ctx)
        setTextSize(Dimension.SP, 14f)
        setTextColor(resolve(context, 2131099795))
    }

    /**
     * Grey dashed outline of a rectangle: 4dp dashes with 5dp gaps and phase 0, so at density 3
     * the pattern is 12px on and 15px off.
     */
    private val dashedBorderDrawable = ShapeDrawable(RectShape()).apply {
        paint.apply {
            color = Color.parseColor("#D9D9D9")
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(
                ctx.resources.displayMetrics.density * 4f,
                ctx.resources.displayMetrics.density * 5f
            ), 0f)
        }
    }

    /**
     * Given a matchParent width and a 1dip height in init, so the dashed rectangle is squeezed
     * into a thin horizontal rule.
     */
    private val dashedDivider = View(ctx).apply {
        background = dashedBorderDrawable
    }

    /**
     * Solid 1dip separator that init places between the amounts and the buttons.
     */
    private val spacerView: View = View(ctx).apply {
        setBackgroundColorRes(2131099838)
    }

    /**
     * Outlined button made by a helper; bind overrides its text, background, stroke and text
     * colour from the delivery flags, and its clicks go to the listener set by
     * setOnDeliveryMethodClick.
     */
    private val primaryButton: MaterialButton = ctx.createOutlinedButton(
        text = 2131951915,
        textColorRes = 2131099879,
        textSize = 12f,
        cornerRadius = dpToPx(6),
        strokeColorRes = 2131099907
    )
    private val secondaryButton = MaterialComponentsStyles(ctx).button.unelevated {
        includeFontPadding = false
        setTextColor(resolve(context, 2131099907))
        typeface = ResourcesCompat.getFont(context, 2131296263)
        textSize = 14f

        setText(2131952781)
        // Drops MaterialButton's default top and bottom insets, so the drawn background is not
        // shrunk by extra vertical space.
        setInsetBottom(0)
        setInsetTop(0)
        setRippleColorResource(2131099880)

        cornerRadius = dpToPx(6)
        setHeight(context.resources.getDimension(2131165281).toInt())

        // ColorStateList picks the first entry whose states match, so an enabled button gets the
        // first colour and a disabled one the second.
        backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ), intArrayOf(
                ContextCompat.getColor(
                    this.context, 2131099885
                ),
                ContextCompat.getColor(
                    this.context, 2131099817
                )
            )
        )

        // Starts disabled; only bind enables it, when the client info flag is true.
        disable()
    }
    /**
     * Tapping this link passes the last bound cart to the listener given to setOnCartChanged.
     */
    private val detailsLink: TextView = textView {
        text = "مشاهده جزییات محصولات"
        typeface = FontUtils.regularFont(ctx)
        setTextSize(Dimension.SP, 12f)
        setTextColor(resolve(context, 2131099879))
        gravity = Gravity.LEFT
        // The icon goes in the left slot and is tinted with the same colour as the text; if the
        // drawable lookup returns null, no icon is shown.
        setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                ctx,
                2131231077
            )?.apply {
                setTint(resolveColor(2131099879))
            },
            null,
            null,
            null
        )
    }
    /**
     * Tinted image at the top end of the card; setOnRemoveClick makes it the remove action.
     */
    private val chevronIcon = imageView {
        setImageResource(2131231387)
        setColorFilter(resolveColor(2131099782))
    }

    /**
     * Wraps the content in a flat card with a 12dp radius and a 1dip stroke, then places every
     * child view in one ConstraintLayout with 16dip side padding.
     */
    init {
        root = view<MaterialCardView> {
            radius = dp(12)
            elevation = 0f
            strokeColor = resolveColor(
                2131099838
            )
            strokeWidth = dip(1)
            val constraintLayout = ctx.constraintLayout {
                val horizontalPadding = dip(16)
                setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)

                // splits the two buttons at the bottom evenly
                val secondaryButtonGuideline: Guideline = verticalGuideline(percent = 0.5f)

                // Constrained to both sides with 32dip margins, so the wrap-content title is
                // centred and stays clear of the chevron at the end.
                addView(shopTitleView, lParams(wrapContent, wrapContent) {
                    topOfParent(dip(12))
                    startOfParent(dip(32))
                    endOfParent(dip(32))
                })
                addView(chevronIcon, lParams(wrapContent, wrapContent) {
                    topOfParent(dip(18))
                    endOfParent(0)
                })
                // Label and count sit on opposite sides at the same 20dip offset below the title,
                // so they line up as one row.
                addView(itemCountLabel, lParams(wrapContent, wrapContent) {
                    topToBottomOf(shopTitleView, dip(20))
                    startOfParent()
                })
                addView(itemCountView, lParams(wrapContent, wrapContent) {
                    endOfParent()
                    topToBottomOf(shopTitleView, dip(20))
                })
                // Spans the full width 12dip below the count label and starts the column of amount
                // rows.
                addView(dashedDivider, lParams(matchParent, dip(1)) {
                    startOfParent()
                    topToBottomOf(itemCountLabel, dip(12))
                })
                // each label is vertically centred on the amount it describes
                addView(totalPriceLabel, lParams(wrapContent, wrapContent) {
                    startOfParent()
                    topToTopOf(totalPriceView)
                    bottomToBottomOf(totalPriceView)
                })
                // Amounts stack down the end side, at 20dip below the divider and then 12dip below
                // each other, and each label centres itself on its amount.
                addView(totalPriceView, lParams(wrapContent, wrapContent) {
                    endOfParent()
                    topToBottomOf(dashedDivider, dip(20))
                })
                addView(totalDiscountLabel, lParams(wrapContent, wrapContent) {
                    startOfParent()
                    topToTopOf(totalDiscountView)
                    bottomToBottomOf(totalDiscountView)
                })
                addView(totalDiscountView, lParams(wrapContent, wrapContent) {
                    endOfParent()
                    topToBottomOf(totalPriceView, dip(12))
                })
                addView(finalPriceLabel, lParams(wrapContent, wrapContent) {
                    startOfParent()
                    topToTopOf(finalPriceView)
                    bottomToBottomOf(finalPriceView)
                })
                addView(finalPriceView, lParams(wrapContent, wrapContent) {
                    endOfParent()
                    topToBottomOf(totalDiscountView, dip(12))
                })
                // Spans the full width 24dip under the final-price label, and both buttons hang
                // 20dip below it.
                addView(spacerView, lParams(matchParent, dip(1)) {
                    topToBottomOf(finalPriceLabel, dip(24))
                    startOfParent()
                    endOfParent()
                })
                // MATCH_CONSTRAINT width fills the space from the start to 8dip before the centre
                // guideline. If the area inside the padding is 300dp wide, each button is 300 / 2
                // − 8 = 142dp wide, and the two are split by a 16dp gap.
                addView(primaryButton, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, dip(36)) {
                    topToBottomOf(spacerView, dip(20))
                    startOfParent()
                    endToStartOf(secondaryButtonGuideline, dip(8))
                })
                addView(secondaryButton, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, dip(36)) {
                    topToBottomOf(spacerView, dip(20))
                    endOfParent()
                    startToEndOf(secondaryButtonGuideline, dip(8))
                })
                // Full-width link whose 16dip bottom margin to the parent sets where the card's
                // content ends.
                addView(detailsLink, lParams(matchParent, wrapContent) {
                    topToBottomOf(secondaryButton, dip(16))
                    endOfParent()
                    bottomOfParent(dip(16))
                })
            }

            // -1: unspecified gravity
            addView(constraintLayout, FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                gravity = -1
            })
        } // root
    }

    /**
     * Each field is rewritten from data; a null field sets that text to null, which shows as
     * empty.
     */
    override fun bind(data: Cart) {
        cart = data
        // Titles over 20 characters keep their first 20 and get "..." appended, so a 25-character
        // title becomes 23 characters; one of exactly 20 is left whole.
        shopTitleView.text = data.shopTitle?.let { title ->
            if (title.length > 20) "${title.subSequence(0, 20)}..." else title
        }
        // amounts are shown divided by ten
        totalPriceView.text = data.packPriceRial?.toInt()?.let { cents ->
            with(PriceFormatter) {
                // The value is cut to Int, then divided by the Long 10, so 2400000 goes to
                // formatPrice as 240000; the suffix string follows after two spaces in the same
                // colour.
                PriceFormatter.formatPrice(cents / 10L).buildPriceText(
                    integerColor = ResourceUtils.getColor(
                        Base.context,
                        2131099790
                    ),
                    integerFont = FontUtils.symbolFont(Base.context),
                    integerTextSize = 12f,
                    decimalText = "  ${Base.context.getString(2131953198)}",
                    decimalColor = ResourceUtils.getColor(
                        Base.context,
                        2131099790
                    ),
                    decimalFont = FontUtils.symbolFont(Base.context),
                    decimalTextSize = 10f,
                )
            }
        }
        // Same tenfold division as the full price, but in the discount colour, with the regular
        // font for the digits.
        totalDiscountView.text = data.totalDiscount?.toInt()?.let { cents ->
            with(PriceFormatter) {
                PriceFormatter.formatPrice(cents / 10L).buildPriceText(
                    integerColor = ResourceUtils.getColor(
                        Base.context,
                        2131099824
                    ),
                    integerFont = FontUtils.regularFont(Base.context),
                    integerTextSize = 12f,
                    decimalText = "  ${Base.context.getString(2131953198)}",
                    decimalColor = ResourceUtils.getColor(
                        Base.context,
                        2131099824
                    ),
                    decimalFont = FontUtils.symbolFont(Base.context),
                    decimalTextSize = 10f,
                )
            }
        }
        // The discounted total uses a bold 14sp number, a single space before the suffix, and a
        // suffix colour that differs from the number's.
        finalPriceView.text = data.packPriceRialWithDiscount?.toInt()?.let { cents ->
            with(PriceFormatter) {
                PriceFormatter.formatPrice(cents / 10L).buildPriceText(
                    integerColor = ResourceUtils.getColor(
                        Base.context,
                        2131099795
                    ),
                    integerFont = FontUtils.boldFont(Base.context),
                    integerTextSize = 14f,
                    decimalText = " ${Base.context.getString(2131953198)}",
                    decimalColor = ResourceUtils.getColor(
                        Base.context,
                        2131099790
                    ),
                    decimalFont = FontUtils.symbolFont(Base.context),
                    decimalTextSize = 12f,
                )
            }
        }
        // The count is not divided and does not go through formatPrice; its digits are styled with
        // the same helper and followed by a unit string.
        itemCountView.text = data.packItems?.toInt()?.let { count ->
            with(PriceFormatter) {
                count.toString().buildPriceText(
                    integerColor = ResourceUtils.getColor(
                        Base.context,
                        2131099795
                    ),
                    integerFont = FontUtils.regularFont(Base.context),
                    integerTextSize = 12f,
                    decimalText = " ${Base.context.getString(2131952872)}",
                    decimalColor = ResourceUtils.getColor(
                        Base.context,
                        2131099795
                    ),
                    decimalFont = FontUtils.regularFont(Base.context),
                    decimalTextSize = 12f,
                )
            }
        }
        // without a discount, drop the strike-through and hide the discount rows
        if (data.totalDiscount?.toInt() == 0) {
            // Only the strike-through flag is cleared; the other paint flags are kept.
            totalPriceView.paintFlags = totalPriceView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            totalDiscountLabel.hide()
            totalDiscountView.hide()
            finalPriceLabel.hide()
            finalPriceView.hide()
        } else {
            // Also reached when totalDiscount is null, so a missing discount still shows the
            // strike-through and the discount rows.
            totalPriceView.paintFlags = totalPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            totalDiscountLabel.show()
            totalDiscountView.show()
            finalPriceLabel.show()
            finalPriceView.show()
        }
        // button labels and states follow the delivery and client info flags
        val hasDelivery = data.hasDelivery
        // If either flag is null, nothing below runs, and both buttons keep the state from the
        // last bind or from construction.
        if (hasDelivery != null) {
            val clientExtraInfoFilled = data.isClientExtraInfoFilled
            if (clientExtraInfoFilled != null)
                // Four cases: a filled info flag gives a stroked primary button and enables both
                // buttons; an unfilled one gives a filled primary button and disables the
                // secondary. The delivery flag chooses which pair of texts is used.
                if (hasDelivery) {
                    if (clientExtraInfoFilled) {
                        primaryButton.apply {
                            text = Base.context.getString(2131951879)
                            setBackgroundColorRes(2131099838)
                            strokeWidth = dip(1)
                            strokeColor = ContextCompat.getColorStateList(
                                Base.context,
                                2131099838
                            )
                            setTextColor(resolve(context, 2131099782))
                        }
                        // Delivery present and info filled: both buttons become usable.
                        primaryButton.enable()
                        secondaryButton.enable()
                    } else {
                        primaryButton.apply {
                            text = Base.context.getString(2131953048)
                            setBackgroundColorRes(2131099907)
                            strokeWidth = dip(1)
                            strokeColor = ContextCompat.getColorStateList(
                                Base.context,
                                2131099879
                            )
                            setTextColor(resolve(context, 2131099884))
                        }
                        primaryButton.enable()
                        // Info not filled: only the primary button stays usable.
                        secondaryButton.disable()
                    }
                } else { // hasDelivery false
                    if (clientExtraInfoFilled) {
                        primaryButton.apply {
                            text = Base.context.getString(2131951883)
                            setBackgroundColorRes(2131099838)
                            strokeWidth = dip(1)
                            strokeColor = ContextCompat.getColorStateList(
                                Base.context,
                                2131099838
                            )
                            setTextColor(resolve(context, 2131099782))
                        }
                        // Same colours as the delivery case above, with its own text, and both
                        // buttons enabled.
                        secondaryButton.enable()
                        primaryButton.enable()
                    } else {
                        primaryButton.apply {
                            text = Base.context.getString(2131953052)
                            setBackgroundColorRes(2131099907)
                            strokeWidth = dip(1)
                            strokeColor = ContextCompat.getColorStateList(
                                Base.context,
                                2131099879
                            )
                            setTextColor(resolve(context, 2131099884))
                        }
                        // This branch does not touch primaryButton's enabled state, so it keeps
                        // whatever an earlier bind left; it is enabled on first construction.
                        secondaryButton.disable()
                    }
                }
        }

    }

    /**
     * Replaces any earlier listener on the primary button; the callback gets no cart, so callers
     * use their own state.
     */
    override fun setOnDeliveryMethodClick(onDeliveryMethodClickListener: () -> Unit) {
        primaryButton.setOnClickListener {
            onDeliveryMethodClickListener()
        }
    }

    /**
     * The listener gets the cart from the latest bind at click time, not the one bound when this
     * was set.
     */
    override fun setOnCartChanged(listener: (Cart) -> Unit) {
        detailsLink.setOnClickListener {
            cart?.let(listener)
        }
    }

    /** Helpers */
    private fun onShopNameClicked(view: View) {
        // Calls back only when a cart has been bound and its shopId is non-null.
        cart?.shopId?.let { shopId ->
            onShopNameClick(shopId)
        }
    }
}
