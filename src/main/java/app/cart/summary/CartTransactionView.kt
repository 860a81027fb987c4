/*
 * Builds, in code, a card that summarizes one cart transaction. The shop title, transaction
 * number, issue date and product count sit on one side of a thin vertical divider, and the paid
 * price and a continue-shopping button sit on the other. All views and drawables are created once
 * in field initializers and placed into a right-to-left ConstraintLayout, which root exposes.
 * bindData stores the item and rewrites every text from it, so one card can be rebound to new
 * items. The click listeners read the stored item at click time, so bindData must run before the
 * first click.
 */
package app.cart.summary

import ir.mimelin.android.R

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.ui.layout.dpToPx
import app.ui.extensions.getOrCreateViewId
import app.charity.model.CartTransactionsItem
import java.util.Date
import splitties.resources.color
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

class CartTransactionView(override val ctx: Context) : CartTransactionCard {

    override val root: ConstraintLayout
        get() = contentLayout

    // ========== داده ==========
    private lateinit var data: CartTransactionsItem

    // ========== بک‌گراندها ==========
    private val cardBackground = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = dpToPx(12).toFloat()
        setTint(ContextCompat.getColor(ctx, R.color.white))
    }
    /**
     * Thin vertical rule between the two columns; its size comes from its layout params, and both
     * the price and the button anchor to its end side.
     */
    private val divider = View(ctx).apply { setBackgroundColor(Color.parseColor("#DCE5EC")) }

    /**
     * Outlined shapes with 6dp corners that differ only in stroke color; enabledBackground goes on
     * countView and disabledBackground on productCountView.
     */
    private val enabledBackground = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setStroke(dpToPx(1), ResourceUtils.getColor(ctx, R.color.strokeColor))
        cornerRadius = dpToPx(6).toFloat()
    }
    private val disabledBackground = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setStroke(dpToPx(1), ResourceUtils.getColor(ctx, R.color.cardview_shadow_start_color))
        cornerRadius = dpToPx(6).toFloat()
    }

    // ========== المان‌ها ==========
    // ردیف اول
    private val shopTitleView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.boldFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)

        setTextColor(context.color(R.color.primaryTextColor))
    }
    private val priceView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.boldFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

        setTextColor(context.color(R.color.primaryTextColor))
    }

    // ردیف دوم (فقط متن‌ها)
    private val sellerView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.regularFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)

        setTextColor(context.color(R.color.paragraphText))
    }
    private val dateView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.regularFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)

        setTextColor(context.color(R.color.colorGray))
    }

    private val countView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.regularFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTextColor(context.color(R.color.colorGray))

        background = enabledBackground
        // Padding is in pixels, so density times 10 gives 10dp (20px at density 2.0) on both
        // sides. The next call then sets 2dp top and bottom and keeps the horizontal values just
        // set.
        setPadding(
            (context.resources.displayMetrics.density * 10).toInt(),
            paddingTop,
            (context.resources.displayMetrics.density * 10).toInt(),
            paddingBottom
        )
        setPadding(paddingLeft, (2 * context.resources.displayMetrics.density).toInt(), paddingRight, (2 * context.resources.displayMetrics.density).toInt())
        gravity = Gravity.CENTER
    }

    // سلول تعداد (قابل تغییر در هر Bind)
    private val productCountView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        // Fixed-size 36dp by 22dp tag; each bind writes the quantity and product label into it.
        id = View.NO_ID
        typeface = FontUtils.boldFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)

        setTextColor(context.color(R.color.cardview_shadow_start_color))

        background = disabledBackground
        gravity = Gravity.CENTER
    }

    // دکمه «ادامه خرید»
    private val actionButton: MaterialButton = MaterialButton(
        MaterialComponentsStyles(ctx).ctx.wrapCtxIfNeeded(0),
        null,
        splitties.views.dsl.material.R.attr.Widget_MaterialComponents_Button_UnelevatedButton_Icon
    ).apply {

        id = View.NO_ID
        // Both locals name the same color resource, so the text and the icon share one tint.
        val TEXT_PRIMARY_COLOR = R.color.cardview_shadow_start_color
        val ICON_COLOR = R.color.cardview_shadow_start_color
        id = View.NO_ID


        includeFontPadding = false

        setIconTintResource(ICON_COLOR)

        setTypeface(ResourcesCompat.getFont(context, R.font.ui_font))
        setText(R.string.continue_shopping)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) // <- واحد SP


        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END

        setTextColor(context.color(TEXT_PRIMARY_COLOR))

        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
        iconPadding = (8 * context.resources.displayMetrics.density).toInt()
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.colorWarning)
        setIconResource(R.drawable.caret_down)

        cornerRadius = (ctx.resources.getDimension(R.dimen.dp_48)).toInt()
        setHeight(context.resources.getDimension(R.dimen.dp_48).toInt())

        // ColorStateList takes the first state set that matches: an enabled button gets white, and
        // a disabled one (state_enabled negated) gets grayLight.
        backgroundTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
            intArrayOf(
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.grayLight)
            )
        )

        iconTint = ContextCompat.getColorStateList(context, TEXT_PRIMARY_COLOR)
        iconPadding = (context.resources.displayMetrics.density * 4).toInt()
        gravity = Gravity.CENTER
    }

    /**
     * With a right-to-left direction, every start constraint and start margin below resolves to
     * the right edge of the card.
     */
    private val contentLayout = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        background = cardBackground
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        // ردیف اول
        addView(shopTitleView, lParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            topToTop = PARENT_ID
            topMargin = (context.resources.displayMetrics.density * 12).toInt()
            val startMargin = (context.resources.displayMetrics.density * 16).toInt()
            startToStart = PARENT_ID
            // marginStart exists only from API 17, so older devices fall back to the physical left
            // margin; every start and end margin below repeats this pattern.
            if (Build.VERSION.SDK_INT >= 17) marginStart = startMargin else leftMargin = startMargin
            // validate() runs after the constraint fields are set so that the layout params derive
            // their internal state from them before the view is added.
            validate()
        })
        addView(priceView, lParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            topToTop = PARENT_ID
            topMargin = (12 * context.resources.displayMetrics.density).toInt()
            val endMargin = (24 * context.resources.displayMetrics.density).toInt()
            endToEnd = PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginEnd = endMargin else rightMargin = endMargin
            val startMargin = (context.resources.displayMetrics.density * 16).toInt()
            // The gone margin is read before startToEnd is set and written back afterwards, so it
            // keeps its default value.
            val previousGoneStartMargin = goneStartMargin
            startToEnd = divider.getOrCreateViewId()
            if (Build.VERSION.SDK_INT >= 17) marginStart = startMargin else leftMargin = startMargin
            goneStartMargin = previousGoneStartMargin
            // Bias 1 pushes the price fully to one side of the span between the divider and the
            // parent end instead of centering it.
            horizontalBias = 1f
            validate()
        })

        // Width is 1dp and height is 0, so the rule stretches between its top and bottom
        // constraints, inset 28dp at each end; a 120dp-tall card gives a 64dp line.
        addView(divider, lParams((1 * context.resources.displayMetrics.density).toInt(), 0).apply {
            topToTop = PARENT_ID
            topMargin = (context.resources.displayMetrics.density * 28).toInt()
            bottomToBottom = PARENT_ID
            bottomMargin = (28 * context.resources.displayMetrics.density).toInt()
            // The margins are read and written back unchanged, so only the bias positions the
            // divider.
            val currentMarginStart = if (Build.VERSION.SDK_INT >= 17) marginStart else leftMargin
            startToStart = PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginStart = currentMarginStart else leftMargin = currentMarginStart
            val currentMarginEnd = if (Build.VERSION.SDK_INT >= 17) marginEnd else rightMargin
            endToEnd = PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginEnd = currentMarginEnd else rightMargin = currentMarginEnd
            horizontalBias = 0.6f
            validate()
        })

        // ردیف دوم
        addView(sellerView, lParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            val marginTop = (context.resources.displayMetrics.density * 4).toInt()
            val previousGoneTopMargin = goneTopMargin
            // The text column chains downward: transaction number below the title, date below
            // that, count tag below the date, each 4dp apart and 16dp from the start edge.
            topToBottom = shopTitleView.getOrCreateViewId()
            topMargin = marginTop
            goneTopMargin = previousGoneTopMargin
            val startMargin = (context.resources.displayMetrics.density * 16).toInt()
            startToStart = PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginStart = startMargin else leftMargin = startMargin
            validate()
        })
        addView(dateView, lParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            val marginTop = (context.resources.displayMetrics.density * 4).toInt()
            val previousGoneTopMargin = goneTopMargin
            topToBottom = sellerView.getOrCreateViewId()
            topMargin = marginTop
            goneTopMargin = previousGoneTopMargin
            val startMargin = (context.resources.displayMetrics.density * 16).toInt()
            startToStart = PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginStart = startMargin else leftMargin = startMargin
            validate()
        })

        addView(productCountView, lParams((36 * context.resources.displayMetrics.density).toInt(), (22 * context.resources.displayMetrics.density).toInt()).apply {
            val marginTop = (4 * context.resources.displayMetrics.density).toInt()
            val previousGoneTopMargin = goneTopMargin
            topToBottom = dateView.getOrCreateViewId()
            topMargin = marginTop
            goneTopMargin = previousGoneTopMargin
            val startMargin = (context.resources.displayMetrics.density * 16).toInt()
            startToStart = PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginStart = startMargin else leftMargin = startMargin
            val marginBottom = (context.resources.displayMetrics.density * 10).toInt()
            // This bottom constraint closes the vertical chain that starts at the card's top, so
            // the stacked texts determine the card's height when it wraps its content.
            bottomToBottom = PARENT_ID
            bottomMargin = marginBottom
            validate()
        })
        // The button hangs 10dp above the parent bottom, level with the count tag, and shares the
        // price's horizontal constraints and bias.
        addView(actionButton, lParams(WRAP_CONTENT, (32 * context.resources.displayMetrics.density).toInt()).apply {
            val marginBottom = (10 * context.resources.displayMetrics.density).toInt()
            bottomToBottom = PARENT_ID
            bottomMargin = marginBottom
            val endMargin = (20 * context.resources.displayMetrics.density).toInt()
            endToEnd = PARENT_ID
            if (Build.VERSION.SDK_INT >= 17) marginEnd = endMargin else rightMargin = endMargin
            val startMargin = (16 * context.resources.displayMetrics.density).toInt()
            val previousGoneStartMargin = goneStartMargin
            startToEnd = divider.getOrCreateViewId()
            if (Build.VERSION.SDK_INT >= 17) marginStart = startMargin else leftMargin = startMargin
            goneStartMargin = previousGoneStartMargin
            horizontalBias = 1f
            validate()
        })
    }


    /**
     * The whole card and the button both report the bound item's cartId, and a null cartId drops
     * the click. Because each click reads data anew, listeners set once follow later rebinds.
     */
    override fun setOnCartClickListener(listener: (String) -> Unit) {
        contentLayout.setOnClickListener {
            data.cartId?.let { listener.invoke(it) }
        }
        actionButton.setOnClickListener {
            data.cartId?.let { listener.invoke(it) }
        }
    }

    /**
     * اتصال داده به UI.
     * مبلغ ریالی با تقسیم بر 10 به تومان نمایش داده می‌شود.
     * تعداد با PriceFormatter.formatWithLabel (عدد و برچسب «محصول») نمایش داده می‌شود.
     */


    override fun bindData(data: CartTransactionsItem) {
        // Kept for the click listeners, which read it when a click happens.
        this.data = data

        // نام فروشگاه
        shopTitleView.text = data.shopTitle

        // شماره تراکنش
        sellerView.text = ""
        // The text was cleared just above so that an item without a tracking number does not keep
        // the previous item's value after a rebind.
        data.trackingNumber?.let { tracking ->
            sellerView.text = ctx.getString(R.string.transaction_number) + tracking
        }

        // تعداد محصول → سلول تگ
        val qty = data.quantity
        // Number and label get the same color, bold font and 10sp size.
        productCountView.text = PriceFormatter.formatWithLabel(
            qty.toString(),
            ctx.getString(R.string.product),
            ResourceUtils.getColor(ctx, R.color.cardview_shadow_start_color),
            ResourceUtils.getColor(ctx, R.color.cardview_shadow_start_color),
            FontUtils.boldFont(ctx), FontUtils.boldFont(ctx), 10f, 10f
        )

        // قیمت: ریال تقسیم بر 10 → تومان
        priceView.text = ""
        // Integer division by 10 turns rial into toman and drops the last digit: 125009 rial
        // becomes 12500 toman before formatting. A null price leaves the text empty.
        data.totalPayedPriceRial?.let { priceRial ->
            val rial = priceRial.toInt()
            priceView.text = PriceFormatter.formatWithLabel(
                PriceFormatter.formatPrice((rial / 10).toLong()),
                ctx.getString(R.string.toman),
                ResourceUtils.getColor(ctx, R.color.primaryTextColor),
                ResourceUtils.getColor(ctx, R.color.colorGray),
                FontUtils.boldFont(ctx), FontUtils.lightFont(ctx), 14f, 12f
            )
        }

        dateView.text = ""
        // Date(long) treats issuedAt as milliseconds since the epoch; a null value leaves the date
        // cleared.
        data.issuedAt?.let { creationDateEpoch ->
            dateView.text=  PriceFormatter.formatDate(Date(creationDateEpoch))

        }

    }
}
