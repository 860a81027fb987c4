/*
 * Builds one cart product card in code and fills it from a CartProduct model. The card's views are
 * created as fields, then placed by constraints under a right-to-left MaterialCardView in root.
 * bind writes the model into those views, resets the strike-through and discount row, and calls
 * showDiscount when a discount applies. setOnSubmitListener forwards count changes to the caller
 * using the model stored by the latest bind, so bind must run before a count change can reach the
 * listener.
 */
package app.cart.summary

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView

import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.widget.AddProductCount

import app.charity.model.ShopCartsResponse.CartProduct
import app.util.ColorUtils
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.getString
import app.util.gone
import app.util.loadImageAdjustHeight
import app.util.resolveColor
import app.util.setVisible

import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.endMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

/**
 * Each instance owns its views, so one model is shown per instance and rebinding overwrites all
 * text fields that bind sets.
 */
internal class ProductCardView(override val ctx: Context) : CartProductView {
    /**
     * Set by bind and read later by the count-change callback, so the callback always reports the
     * most recently bound product.
     */
    private var model: CartProduct? = null

    /**
     * Limited to one line with a trailing ellipsis, so long titles never push the views below it
     * down.
     */
    internal val titleView: TextView = ctx.textView {
        typeface = FontUtils.medium(ctx)
        textSize = 14f
        setTextColor(color(R.color.main_texts))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    private val priceView: TextView = ctx.textView {
        typeface = FontUtils.medium(ctx)
        textSize = 10f
        setTextColor(color(R.color.subtitles))
    }

    private val shopTitleView = ctx.textView {
        typeface = FontUtils.regular(ctx)
        textSize = 12f
        setTextColor(color(R.color.main_texts))
    }

    private val subtitleView = ctx.textView {
        typeface = FontUtils.regular(ctx)
        textSize = 10f
        setTextColor(color(R.color.hint_texts))
    }

    private val image = ctx.imageView()

    private val countView = AddProductCount(ctx)

    /**
     * Builds a new drawable on every read, so each use gets its own instance. Dash and gap lengths
     * are 4 and 5 scaled by screen density, e.g. 8 px on and 10 px off at density 2, starting at
     * phase 0.
     */
    private val dashedBorder: ShapeDrawable
        get() {
            val shapeDrawable = ShapeDrawable(RectShape())
            shapeDrawable.paint.apply {
                color = Color.parseColor("#D9D9D9")
                style = Paint.Style.STROKE
                pathEffect = DashPathEffect(
                    floatArrayOf(
                        4 * ctx.resources.displayMetrics.density,
                        5 * ctx.resources.displayMetrics.density
                    ), 0f
                )
            }

            return shapeDrawable
        }

    /**
     * A 1 dp tall view whose stroked rectangle background draws a dashed line.
     */
    private val divider = View(ctx).apply {
        background = dashedBorder
    }

    private val hintView = ctx.textView {
        text = getString(R.string.no_shipping)
        typeface = FontUtils.regular(ctx)
        textSize = 10f
        setTextColor(color(R.color.subtitles))
    }

    private val oldPriceView: TextView = ctx.textView {
        typeface = FontUtils.light(ctx)
        textSize = 12f
        setTextColor(color(R.color.subtitles))
        // Left gravity is set explicitly, so the price text aligns the same way whatever the
        // layout direction.
        gravity = Gravity.LEFT
    }

    /**
     * Fixed at 32 by 16 dp when placed in discountLayout, so the percent label is centred inside a
     * rounded badge with 5 dp corners and a small bottom padding.
     */
    private val discountView = ctx.textView {
        setTextColor(color(R.color.colorPrimary))
        background = GradientDrawable().also {
            it.setColor(ContextCompat.getColorStateList(ctx, R.color.pink))
            it.cornerRadius = 5 * ctx.resources.displayMetrics.density
            it.shape = GradientDrawable.RECTANGLE
        }
        gravity = Gravity.CENTER
        setPadding(0, 0, 0, dip(2))
        textSize = 10f
        typeface = FontUtils.regular(ctx)
    }

    private val unitView = ctx.textView {
        text = getString(R.string.discount_amount)
        typeface = FontUtils.regular(ctx)
        textSize = 10f
        setTextColor(color(R.color.pink))
    }

    private val finalPriceView: TextView = ctx.textView {
        typeface = FontUtils.bold(ctx)
        textSize = 16f
        setTextColor(color(R.color.main_texts))
        gravity = Gravity.LEFT
    }

    /**
     * Right-to-left row with the no-shipping hint at the start edge and the old price pinned to
     * the end, kept at least 32 dp from the hint.
     */
    private val priceLayout = ctx.constraintLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        addView(hintView, lParams(wrapContent, wrapContent) {
            startOfParent()
            topToTopOf(oldPriceView)
            bottomToBottomOf(oldPriceView)
        })
        addView(oldPriceView, lParams(wrapContent, wrapContent) {
            endOfParent()
            startToEndOf(hintView, dip(32))
            topOfParent()
            bottomOfParent()
            horizontalBias = 1.0f
        })
    }

    /**
     * Starts gone. It holds the unit label, the percent badge and the final price, chained from
     * the start edge with 8 and 32 dp gaps, each vertically centred on the final price.
     */
    private val discountLayout = ctx.constraintLayout {
        gone()
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        addView(unitView, lParams(wrapContent, wrapContent) {
            startOfParent()
            topToTopOf(finalPriceView)
            bottomToBottomOf(finalPriceView)
        })
        addView(discountView, lParams(dip(32), dip(16)) {
            startToEndOf(unitView, dip(8))
            topToTopOf(finalPriceView)
            bottomToBottomOf(finalPriceView)
        })
        addView(finalPriceView, lParams(wrapContent, wrapContent) {
            endOfParent()
            startToEndOf(discountView, dip(32))
            topOfParent()
            bottomOfParent()
            horizontalBias = 1.0f
        })
    }

    /**
     * The card has a 12 dp corner radius, a 1 dp divider-coloured stroke and no elevation. Its
     * inner layout is added with 16 dp side margins and a 24 dp bottom margin.
     */
    override val root = ctx.view<MaterialCardView> {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        radius = dip(12f)
        elevation = 0f
        setStrokeColor(resolveColor(R.color.divider))
        strokeWidth = dip(1)
        addView(constraintLayout {
            // Zero-width title stretched from the start edge to 32 dp before the image, with bias
            // 0 so short titles hug the start.
            addView(titleView, lParams(matchConstraints, wrapContent) {
                horizontalBias = 0.0f
                topOfParent(dip(32))
                startOfParent()
                endToStartOf(image, dip(32))
            })
            addView(image, lParams(dip(80), dip(80)) {
                topOfParent(dip(16))
            })
            addView(priceView, lParams(wrapContent, wrapContent) {
                startOfParent()
                topToBottomOf(titleView, dip(4))
            })
            addView(shopTitleView, lParams(wrapContent, wrapContent) {
                startOfParent()
                topToBottomOf(priceView, dip(20))
            })
            addView(subtitleView, lParams(wrapContent, wrapContent) {
                startOfParent()
                topToBottomOf(shopTitleView, dip(18))
            })
            // The count control sits 16 dp below the image at the end edge, and the dashed divider
            // follows it.
            addView(countView, lParams(dip(116), dip(34)) {
                endOfParent()
                topToBottomOf(image, dip(16))
            })
            addView(divider, lParams(matchParent, dip(1)) {
                // The third argument is the gone margin: if countView is gone the divider sits 32
                // dp below where it would be, instead of 16 dp.
                topToBottomOf(countView, dip(16), dip(32))
            })
            addView(priceLayout, lParams(matchParent, wrapContent) {
                topToBottomOf(divider, dip(26))
            })
            // The discount row sits 8 dp under the price row and stays hidden unless showDiscount
            // makes it visible.
            addView(discountLayout, lParams(matchParent, wrapContent) {
                topToBottomOf(priceLayout, dip(8))
            })
        }, FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
            startMargin = dip(16); endMargin = dip(16); bottomMargin = dip(24)
        })
    }

    /**
     * Every call resets the state that earlier binds may have changed before applying the new
     * model, so recycled cards start from the same baseline.
     */
    override fun bind(model: CartProduct) {
        this.model = model

        countView.maxNumber
        // The loading flag is copied from the model, so a card rebound while its request is
        // pending keeps showing progress. A null quantity is shown as 0.
        countView.apply {
            setInLoading(model.isLoading)
            setProductCount(model.quantity ?: 0)
        }

        // The count control is shown only when the model does not need special fields.
        countView.setVisible(!model.needForSpecialFields)

        // Null fields clear the text, so a reused view shows nothing from the previous model.
        titleView.text = model.productTitle
        priceView.text = model.categoryTitle

        shopTitleView.text = model.shopTitle
        subtitleView.text = model.subCategoryTitle

        discountLayout.setVisible(false)
        // Clears only the strike-through bit and keeps the other paint flags, reversing what
        // showDiscount adds on an earlier bind.
        oldPriceView.paintFlags = oldPriceView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        oldPriceView.text = null

        model.totalPriceRial?.let { rial ->
            val price = rial.toLong()
            // Prices arrive in rial and are shown in toman, so the value is divided by 10 with
            // integer division, e.g. 125005 rial becomes 12500 toman. The rial value is kept
            // as a Long.
            finalPriceView.text = PriceFormatter.styledPrice(
                PriceFormatter.currency(price / 10),
                "  " + Base.appContext.getString(R.string.toman),
                ColorUtils.getColor(Base.appContext, R.color.main_texts),
                ColorUtils.getColor(Base.appContext, R.color.subtitles),
                FontUtils.bold(Base.appContext),
                FontUtils.medium(Base.appContext),
                16f,
                12f
            )

            // The old price is written whenever discountRial is present. It is the original total,
            // e.g. price 125005 and discount 20000 give (145005) / 10 = 14500 toman.
            model.discountRial?.let {
                val discount = it.toLong()

                // The discount row is revealed only when the discount is non-zero and a percent is
                // present. Each bind hides it first.
                if (discount != 0L) model.discountPercent?.let { showDiscount(true, it) }
                oldPriceView.text = PriceFormatter.styledPrice(
                    PriceFormatter.currency((discount + price) / 10),
                    "  " + Base.appContext.getString(R.string.toman),
                    ColorUtils.getColor(Base.appContext, R.color.subtitles),
                    ColorUtils.getColor(Base.appContext, R.color.subtitles),
                    FontUtils.light(Base.appContext),
                    FontUtils.light(Base.appContext),
                    12f,
                    10f
                )
            }
        }

        // The image loads only when an icon is present, with a placeholder shown while it loads.
        model.productIcon?.let { image.loadImageAdjustHeight(it, R.drawable.img_placeholder) }
    }

    /**
     * Sets the count control's change callback. Nothing is sent when no model is bound or it has
     * no product id.
     */
    override fun setOnSubmitListener(listener: (String, isPlus: Boolean, color: String?) -> Unit) {
        countView.onNumberChangeListener = { isPlus, view ->
            model?.productId?.let { productId ->
                view.setInLoading(true)
                // The control and the model are both marked loading before the caller is told, so
                // a rebind during the request still shows the loading state. The caller gets the
                // product id, the direction of the change and the model's color id.
                model?.isLoading = true
                listener(productId, isPlus, model?.colorId)
            }
        }
    }

    /**
     * Sets the row's visibility from isShow and fills the badge from a string resource that takes
     * the percent sign and the number as arguments, e.g. 15 is passed as "%" and "15".
     */
    fun showDiscount(isShow: Boolean, discount: Int) {
        discountLayout.setVisible(isShow)
        // This assignment adds strike-through to the existing paint flags.
        oldPriceView.paintFlags = oldPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        discountView.text = ctx.getString(R.string.discount_percent, "%", discount.toString())
    }
}
