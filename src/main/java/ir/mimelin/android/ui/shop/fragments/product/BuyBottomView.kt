/*
 * A product page's bottom bar that shows a price, an optional struck-through base price with a
 * discount badge, and buttons that switch between a buy button, a ChangeNumberView stepper, and a
 * quantity button next to a checkout button. setValue stores the unit prices the first time and
 * draws the price texts. setProductNumber takes a count, multiplies the stored unit prices by it,
 * and decides which controls to show. Two coroutine jobs each wait 2000 ms and then call
 * updateButtonVisibility, which folds the stepper back according to number. When isSpecialField is
 * set, showNumberView does nothing and a count only changes the buy button's label.
 */
package ir.mimelin.android.ui.shop.fragments.product

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.centerText
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.bottomToTopOf
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.constraintlayout.verticalGuideline
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.hide
import app.util.show
import app.util.backGroundColorResource
import widget.secondaryButton

/**
 * The view has only this programmatic constructor, which takes callbacks, so it cannot be inflated
 * from XML; the lint check for the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class BuyBottomView(ctx: Context, private val onBuyClickListener: (addToCart: Boolean) -> Unit, private val onContinueListener: () -> Unit) : ConstraintLayout(ctx) {

    /**
     * Forwarded to the stepper before the value is stored, so the stepper's limit matches this
     * property.
     */
    var maxNumber: Int = 0
        set(value) {
            numberView.maxNumber = value
            field = value
        }
    /**
     * The last count accepted by setProductNumber; updateButtonVisibility shows the buy button for
     * 0 and the quantity and checkout buttons for any other value.
     */
    var number: Int = 0

    private val basePriceView: TextView
    private val finalPriceView: TextView
    private val discountBadgeView: TextView

    private val buyButton: MaterialButton
    private val continueButton: MaterialButton
    private val quantityButton: MaterialButton

    private val numberView: ChangeNumberView

    /**
     * Unit prices, captured only while storedBasePrice is still 0L; later setValue calls get
     * totals, so these must not be overwritten by them.
     */
    private var storedBasePrice: Long = 0
    private var storedDiscountedPrice: Long = 0
    private var storedDiscountPercent = 0
    private var isSpecialField: Boolean = false

    /**
     * The first nonzero count switches the buttons at once; later counts wait for startJob's
     * delay.
     */
    private var isFirstUpdate: Boolean = true
    private var timerJob: Job? = null

    private var numberViewJob: Job? = null

    init {

        // A radius as large as the button height fully rounds both ends.
        val buyCornerRadius = ctx.resources.getDimension(R.dimen.button_height).toInt()
        buyButton = MaterialComponentsStyles(ctx).button.unelevated {
            includeFontPadding = false
            setTextColor(context.color(R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.font_bold)
            textSize = 14f
            setText(R.string.buy)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.ripple)
            cornerRadius = buyCornerRadius
            setHeight(context.resources.getDimension(R.dimen.button_height).toInt())
            // The first matching state wins: enabled uses bg_primary, and the negated attribute
            // matches a disabled button, which gets the disabled color.
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(context, R.color.bg_primary),
                    ContextCompat.getColor(context, R.color.disabled)
                )
            )
        }

        // View additional information
        basePriceView = textView {
            typeface = FontUtils.regularFont(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(context.color(R.color.secondary_font))
            // The flag is OR-ed in so the paint flags already set are kept.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        finalPriceView = textView {
            setTextColor(context.color(R.color.secondary_font))

            typeface = FontUtils.regularFont(context)
            textSize = 14f
        }
        discountBadgeView = textView {
            setTextColor(context.color(R.color.white))
            centerText()
            setPadding(dip(8), dip(2), dip(8), dip(2))
            minWidth = dip(16)
            textSize = 10f
            typeface = FontUtils.boldFont(context)
            this.background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF6E77"))
                cornerRadius = dp(16)
            }
        }

        val quantityHorizontalPadding = dip(20)
        val quantityBackground = ContextCompat.getColorStateList(ctx, R.color.bg_primary)
        // Its text is set to the current count in setProductNumber; it stays hidden until
        // updateButtonVisibility sees a nonzero number.
        quantityButton = ctx.secondaryButton(
            R.string.product_count,
            R.color.white,
            R.font.font_bold,
            16f,
            hPadding = quantityHorizontalPadding,
            strokeColor = R.color.button_stroke,
            colorStateList = quantityBackground
        ).apply {
            // The padding is cleared after secondaryButton applies hPadding, so a count fits
            // inside the 40dp square.
            setPadding(0, 0, 0, 0)
            gravity = Gravity.CENTER
            hide()
        }

        val continueCornerRadius = ctx.resources.getDimension(R.dimen.button_height).toInt()
        continueButton = MaterialComponentsStyles(ctx).button.unelevated {
            includeFontPadding = false
            setTextColor(context.color(R.color.bg_primary))
            typeface = ResourcesCompat.getFont(context, R.font.font_medium)
            textSize = 14f
            setText(R.string.checkout_cart)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.ripple)
            cornerRadius = continueCornerRadius
            setHeight(context.resources.getDimension(R.dimen.button_height).toInt())
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(context, R.color.light_primary),
                    ContextCompat.getColor(context, R.color.disabled)
                )
            )
            // Hidden until a nonzero count reaches updateButtonVisibility.
            hide()
        }

        // NumberView
        numberView = ChangeNumberView(ctx) { addToCart, _ ->
            onBuyClickListener.invoke(addToCart)
            // Animates every visibility change made in the same frame on this layout.
            TransitionManager.beginDelayedTransition(this)
            showNumberView()
            numberViewJob?.cancel()
        }.apply {
            hide()
        }

        setBackgroundColor(Color.parseColor("#F5F8FF"))

        // The stepper is shown first, then the listener is asked to add to cart.
        buyButton.setOnClickListener {
            showNumberView()
            onBuyClickListener.invoke(true)
        }

        // Tapping the count reopens the stepper, which collapses again after 2 seconds unless it
        // is used.
        quantityButton.setOnClickListener {
            TransitionManager.beginDelayedTransition(this)
            it.hide()
            startNumberViewJob()
        }

        // Splits the bar at half its width, so the buy button stays in the start half and the
        // prices stay in the end half.
        val guideline = verticalGuideline(percent = .5f)

        continueButton.setOnClickListener {
            onContinueListener.invoke()
        }

        // Border
        addView(textView {
            // A 1dp divider along the top edge.
            backGroundColorResource(R.color.dividers)
        }, lParams(matchParent, dip(1)) {
            topOfParent()
        })

        // The base price sits before the badge, bottom-aligned with it; the badge sits above the
        // final price, which is pinned to the bottom-end corner.
        addView(basePriceView, lParams(wrapContent, wrapContent) {
            endToStartOf(discountBadgeView, dip(2))
            bottomToBottomOf(discountBadgeView)
        })
        addView(finalPriceView, lParams(wrapContent, wrapContent) {
            bottomOfParent(dip(16))
            endOfParent(dip(16))
        })
        addView(discountBadgeView, lParams(wrapContent, wrapContent) {
            endOfParent(dip(16))
            bottomToTopOf(finalPriceView, dip(4))
        })
        // MATCH_CONSTRAINT fills the width from the 16dp start margin to 16dp before the
        // guideline.
        addView(buyButton, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, wrapContent) {
            startOfParent(dip(16))
            bottomOfParent(dip(16))
            endToStartOf(guideline, dip(16))
        })
        // Constraining both top and bottom to the parent centres the stepper vertically.
        addView(numberView, lParams(dip(180), dip(44)) {
            startOfParent(dip(16))
            bottomOfParent()
            topOfParent()
        })
        addView(quantityButton, lParams(dip(40), dip(40)) {
            startOfParent(dip(16))
            bottomOfParent()
            topOfParent()
            // Keeps the quantity button square.
            dimensionRatio = "1:1"
        })
        addView(continueButton, lParams(wrapContent, wrapContent) {
            startToEndOf(quantityButton, dip(4))
            bottomToBottomOf(quantityButton)
            topToTopOf(quantityButton)
        })

    }

    /**
     * Public so callers can open the stepper directly.
     */
    fun showNumberView() {
        if (isSpecialField) return
        TransitionManager.beginDelayedTransition(this)
        numberView.show()
        buyButton.hide()
        continueButton.hide()
        quantityButton.hide()
    }

    /**
     * The previous timer is cancelled so only the latest count's delay leads to a collapse. Each
     * call builds its own CoroutineScope on Main, so the job is not tied to the view's lifecycle;
     * onDetachedFromWindow cancels it.
     */
    private fun startJob() {
        timerJob?.cancel()
        timerJob = CoroutineScope(Dispatchers.Main).launch {
            delay(2000)
            updateButtonVisibility()
        }
    }


    /**
     * The stepper appears at once; the delay runs on Default, and the switch to Main is needed
     * because views may only be changed on the main thread.
     */
    private fun startNumberViewJob() {
        numberViewJob?.cancel()
        quantityButton.hide()
        buyButton.hide()
        continueButton.hide()
        numberView.show()
        numberViewJob = CoroutineScope(Dispatchers.Default).launch {
            delay(2000)
            withContext(Dispatchers.Main) {
                updateButtonVisibility()
            }
        }
    }

    /**
     * Always hides the stepper, then shows exactly one state: the buy button alone for 0, or the
     * quantity and checkout buttons together.
     */
    private fun updateButtonVisibility() {
        TransitionManager.beginDelayedTransition(this)
        numberView.hide()
        if (number == 0) {
            buyButton.show()
            continueButton.hide()
            quantityButton.hide()
        } else {
            continueButton.show()
            quantityButton.show()
            buyButton.hide()
        }
    }

    /**
     * Cancels both pending collapses, so neither touches the views after the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        timerJob?.cancel()
        numberViewJob?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * With isSpecialField set, number is not stored and a positive count only relabels the buy
     * button. Otherwise, -10 leaves number and prices unchanged and only recomputes visibility.
     * For example, with a stored discounted price of 80000, a count of 2 shows 160000 as the final
     * price.
     */
    fun setProductNumber(number: Int, isLoading: Boolean) {
        if (isSpecialField) {
            if (number > 0) {
                buyButton.setText(R.string.buy_by_gift_card)
            }
        } else {
            numberView.setIsLoading(isLoading)
            when (number) {
                -10 -> {
                    updateButtonVisibility()
                }

                else -> {
                    this.number = number
                    if (number == 0) {
                        updateButtonVisibility()
                    } else {
                        // The totals go through setValue; storedBasePrice is already nonzero, so
                        // the unit prices stay. isSpecialField is false on this path, so setValue
                        // does not cancel the timers.
                        setValue(
                            (storedDiscountedPrice * number),
                            (storedBasePrice * number),
                            storedDiscountPercent,
                            number,
                            isSpecialField
                        )
                        numberView.setProductCount(number)
                        quantityButton.text = number.toString()
                        // Only the first nonzero count skips the delay.
                        if (isFirstUpdate) {
                            updateButtonVisibility()
                            isFirstUpdate = false
                        } else {
                            startJob()
                        }
                    }
                }
            }
        }
    }

    fun setValue(
        discountedPrice: Long,
        basePrice: Long,
        discountPercentage: Int,
        number: Int = 1,
        hasSpecialField: Boolean
    ) {
        // Replaced on every call, so the latest call decides whether the special mode applies.
        this.isSpecialField = hasSpecialField
        // If the first base price was 0, the next call stores again.
        if (storedBasePrice == 0L) {
            this.storedBasePrice = basePrice
            this.storedDiscountedPrice = discountedPrice
            this.storedDiscountPercent = discountPercentage
        }
        // A zero discount hides both the struck-through price and the badge.
        if (discountPercentage == 0) {
            basePriceView.hide()
            discountBadgeView.hide()
        }
        // The badge reads the percent sign, a space, then the number; for example, 15 gives "%
        // 15".
        discountBadgeView.text = String.format("%s %s", "%", discountPercentage.toString())

        val dPrice = PriceFormatter.format(discountedPrice)

        val primaryColor = ContextCompat.getColor(context, R.color.primary_font)
        val typefaceBold = FontUtils.boldFont(context)

        val unit = context.getString(R.string.toman)
        val secondaryColor = ContextCompat.getColor(context, R.color.unit_font)
        val typefaceBoldSecondary = FontUtils.boldFont(context)

        // Builds two styled parts: the amount in bold primary color at 20sp, then the currency
        // unit in unit_font color at 12sp.
        finalPriceView.text = PriceFormatter.formatWithUnit(
            firstStr = dPrice,
            secondStr = unit,
            firstColor = primaryColor,
            secondColor = secondaryColor,
            firstTypeface = typefaceBold,
            secondTypeface = typefaceBoldSecondary,
            firstSize = 20f,
            secondSize = 12f
        )
        // uses the boxed overload
        basePriceView.text = PriceFormatter.format(basePrice as Long?)
        // In the special mode, both pending collapses are cancelled so no timer swaps the buttons,
        // and the buy button is relabelled as add-to-cart.
        if (hasSpecialField) {
            timerJob?.cancel()
            numberViewJob?.cancel()
            buyButton.setText(R.string.add_to_cart)
        }
    }

}
