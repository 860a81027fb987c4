/*
 * Builds a scrollable form in code for entering a price, choosing a 1, 7 or 30 day credit period
 * and toggling credit options, and exposes it through the PurchaseView members. Each child view is
 * created in its own property initializer, and rootScroll stacks them into a vertical LinearLayout
 * inside a ScrollView, so every view must be declared before the row or column that adds it.
 * Callers register lambdas through setOnPriceChanged, setOnChipClick, setOnCreditToggle and
 * setOnPayClick, which are attached to the chip group, radio group, buttons and price input. State
 * is read back through fields such as selectedDuration, creditFinished, afterPaymentChecked and
 * recurrent, which the radios, switches and setters keep up to date.
 */
package app.cart.summary

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.layout.createOutlinedButton
import app.ui.layout.dpToPx
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.disable
import app.util.enable
import app.util.getStringRes
import app.util.hide
import app.util.horizontalPadding
import app.util.getColorCompat
import com.google.android.material.button.MaterialButton
import drawables.setDrawable
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.PriceChipGroup
import ir.mimelin.android.widget.SpannableTextView
import ir.mimelin.android.R as MaterialR
import splitties.views.dsl.material.MaterialComponentsStyles
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

/**
 * A plain object, not a View: callers attach root, and all children already exist once the
 * constructor returns.
 */
class PriceInputView(ctx: Context) : PurchaseView {

    /**
     * This must stay the first property. Every later initializer calls ctx, which returns
     * this field, and it would still be null if read before this line runs.
     */
    private val context = ctx
    /**
     * Set only by setRecurrent and read when the activate button is clicked, so it stays false
     * until setRecurrent is called.
     */
    private var recurrent: Boolean = false

    private val titleView = ctx.viewFactory.invoke(
        TextView::class.java,
        ctx.wrapCtxIfNeeded(0)
    ).apply {
        id = View.NO_ID
        text = getStringRes(R.string.credit_auto_shoot_info)
        textSize = 9f
        typeface = FontUtils.getLightTypeface(ctx)
        // Inside apply, context is the TextView's own context; with a display density of 2.0,
        // dip(8) gives 16 px on every side.
        val padding = context.dip(8)
        setPadding(padding, padding, padding, padding)
        setDrawable(R.drawable.ic_info)
        gravity = Gravity.CENTER_VERTICAL
    }


    private val hintView = ctx.viewFactory.invoke(
        TextView::class.java,
        ctx.wrapCtxIfNeeded(0)
    ).apply {
        id = View.NO_ID
    }


    /**
     * Filled by setPriceChips; its click listener is installed by setOnPriceChanged.
     */
    private val chipGroup = PriceChipGroup(ctx)


    /**
     * Holds the tag of the chosen duration radio (1, 7 or 30), or whatever setCreditAmount last
     * stored. It stays 0 until then and is what priceIndex returns.
     */
    private var selectedDuration: Int = 0
    /**
     * Mirrors afterPaymentSwitch through that switch's listener and is what isRecurrentSelected
     * returns.
     */
    private var afterPaymentChecked: Boolean = false


    /**
     * Accepts digits only; creditInput returns this field, so creditValue, setPrice and
     * setOnPayClick all work on it.
     */
    private val priceEditText =
        CustomEditText(ctx).apply {
            setTitle(ctx.getString(R.string.price))
            setInputType(InputType.TYPE_CLASS_NUMBER)
        }

    private val creditView =
        ctx.viewFactory.invoke(
            TextView::class.java,
            ctx.wrapCtxIfNeeded(0)
        )
            .apply {
                id = View.NO_ID
                text = ctx.getString(R.string.pay_for_certain_days)
                typeface = FontUtils.getRegularTypeface(ctx)
                textSize = 12f
                setTextColor(context.getColorCompat(R.color.searsucker))

            }


    private val radioOne = RadioButton(ctx).apply {
        text = ctx.getString(R.string.one_day)
        // The tag is the day count that setOnChipClick reads back with tag as Int, so it must stay
        // an Int or that cast throws.
        tag = 1
        // Left, top, right and bottom padding: 0, 6dp, 20dp and 6dp.
        setPadding(
            0,
            context.dip(6),
            context.dip(20),
            context.dip(6)
        )
        typeface = FontUtils.getRegularTypeface(ctx)
        textSize = 12f
        setTextColor(context.getColorCompat(R.color.dark_liver))
        buttonTintList = ContextCompat.getColorStateList(
            ctx,
            R.color.radio_tint
        )

    }

    private val radioSeven = RadioButton(ctx).apply {
        text = ctx.getString(R.string.one_week)
        tag = 7
        setPadding(
            0,
            context.dip(6),
            context.dip(20),
            context.dip(6)
        )
        typeface = FontUtils.getRegularTypeface(ctx)
        textSize = 12f
        setTextColor(context.getColorCompat(R.color.dark_liver))
        buttonTintList = ContextCompat.getColorStateList(
            ctx,
            R.color.radio_tint
        )

    }

    private val radioThirty = RadioButton(ctx).apply {
        text = ctx.getString(R.string.one_month)
        tag = 30
        setPadding(
            0,
            context.dip(6),
            context.dip(20),
            context.dip(6)
        )
        typeface = FontUtils.getRegularTypeface(ctx)
        textSize = 12f
        setTextColor(context.getColorCompat(R.color.dark_liver))
        buttonTintList = ContextCompat.getColorStateList(
            ctx,
            R.color.radio_tint
        )

    }


    /**
     * The group keeps at most one of the three radios checked; each is added with MATCH_PARENT
     * (-1) width and WRAP_CONTENT (-2) height.
     */
    private val durationGroup = RadioGroup(ctx).apply {
        addView(radioOne, LinearLayout.LayoutParams(-1, -2))
        addView(radioSeven, LinearLayout.LayoutParams(-1, -2))
        addView(radioThirty, LinearLayout.LayoutParams(-1, -2))
    }


    /**
     * Its text is set by showInfo.
     */
    private val mainTextView = SpannableTextView(ctx).apply {
        setHighlightedTextColor(ResourceUtils.getColor(ctx, R.color.tundora))
    }


    /**
     * Exposed as payButton, whose enabled state and colors showCreditInfo swaps.
     */
    private val primaryButton =
        createOutlinedButton(
            R.string.credit_payment,
            R.color.colorPrimary,
            cornerRadius = dpToPx(12),
            strokeColorRes = R.color.colorPrimary,
            strokeWidth = ctx.dip(1)
        ).apply { horizontalPadding = dpToPx(7) }

    private val creditSwitch = SwitchCompat(ctx.wrapCtxIfNeeded(R.style.SwitchStyle)).apply {
        id = View.NO_ID
        // The checked state is copied into creditFinished, which isCreditEnabled returns; this
        // also fires when notifyCredit sets isChecked in code.
        setOnCheckedChangeListener { _, isChecked ->
            setCreditFinished(isChecked)
        }
    }

    private val afterPaymentSwitch = SwitchCompat(ctx.wrapCtxIfNeeded(R.style.SwitchStyle)).apply {
        id = View.NO_ID
        // The checked state is copied into afterPaymentChecked.
        setOnCheckedChangeListener { _, isChecked ->
            setAfterPaymentChecked(isChecked)
        }

    }


    private val creditRow = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {

        id = View.NO_ID
        // Forced left to right so the switch stays at the left and the label, with width 0 and
        // weight 1, fills the rest with right-aligned text.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        addView(creditSwitch, LinearLayout.LayoutParams(-2, -2))

        val label = context.viewFactory.invoke(
            TextView::class.java,
            context.wrapCtxIfNeeded(0)
        ).apply {
            id = View.NO_ID
            gravity = Gravity.RIGHT

            text = ctx.getString(R.string.complete_credit_by_yourself)
            typeface = FontUtils.getRegularTypeface(ctx)
            textSize = 12f
            setTextColor(context.getColorCompat(R.color.dark_liver))

        }
        addView(label, LinearLayout.LayoutParams(0, -2).apply { weight = 1f })

    }

    private val afterPaymentRow = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {

        id = View.NO_ID
        // Same layout as creditRow: switch on the left, right-aligned label filling the remaining
        // width.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        addView(afterPaymentSwitch, LinearLayout.LayoutParams(-2, -2))

        val label = context.viewFactory.invoke(
            TextView::class.java,
            context.wrapCtxIfNeeded(0)
        ).apply {
            id = View.NO_ID
            gravity = Gravity.RIGHT

            text = ctx.getString(R.string.complete_credit_after_payment)
            typeface = FontUtils.getRegularTypeface(ctx)
            textSize = 12f
            setTextColor(context.getColorCompat(R.color.dark_liver))

        }
        addView(label, LinearLayout.LayoutParams(0, -2).apply { weight = 1f })

    }

    /**
     * Built inside run so the corner radius and themed context stay local to this initializer.
     */
    private val activateButton = run {
        val cornerRadius = ctx.resources.getDimension(R.dimen.button_radius).toInt()
        val themedContext = MaterialComponentsStyles(ctx).ctx
        MaterialButton(
            themedContext.wrapCtxIfNeeded(0),
            null,
            MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton
        ).apply {
            id = View.NO_ID
            includeFontPadding = false
            setTextColor(context.getColorCompat(R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.medium)
            textSize = 14f
            setText(R.string.activate_check)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.ripple_primary)
            setCornerRadius(cornerRadius)
            setHeight(context.resources.getDimension(R.dimen.button_radius).toInt())
            // ColorStateList uses the first state set that matches: the primary color when
            // enabled, and the entry for the negated state (disabled_button) otherwise.
            backgroundTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    ContextCompat.getColor(context, R.color.colorPrimary),
                    ContextCompat.getColor(context, R.color.disabled_button)
                )
            )
            // Starts disabled; only setButtonEnabled(true) makes it clickable.
            disable()
        }
    }

    /**
     * Hidden by setRecurrent(false).
     */
    private val deactivateButton =
        createOutlinedButton(
            R.string.disable_check,
            R.color.colorPrimary,
            cornerRadius = dpToPx(12),
            strokeColorRes = R.color.colorPrimary,
            strokeWidth = ctx.dip(1)
        )


    private val buttonRow = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        // In right-to-left order the first child added, deactivateButton, sits on the right;
        // weight 1 with width 0 gives both buttons equal width.
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        addView(deactivateButton, LinearLayout.LayoutParams(0, resources.getDimension(R.dimen.button_height).toInt()).apply {
            weight = 1f
            val endMargin = context.dip(16)
            // marginEnd exists from API 17 on; older versions fall back to rightMargin.
            if (Build.VERSION.SDK_INT >= 17) marginEnd = endMargin else rightMargin = endMargin
        })
        addView(activateButton, LinearLayout.LayoutParams(0, resources.getDimension(R.dimen.button_height).toInt()).apply {
            weight = 1f
        })
    }


    /**
     * Its status text and flag are set by showCreditInfo.
     */
    private val creditPanel = CreditStatusView(ctx)


    private val panelRow = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {

        id = View.NO_ID
        // Left to right, so the pay button sits at the left with a 10dp gap before the status
        // panel.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // payButton returns primaryButton. That works only because primaryButton is declared
        // above this row.
        addView(payButton, LinearLayout.LayoutParams(-2, context.dip(32)).apply {
            val endMargin = context.dip(10)
            if (Build.VERSION.SDK_INT >= 17) marginEnd = endMargin else rightMargin = endMargin
        })


        // Width 0 with weight 1 lets the panel take all width the pay button leaves.
        addView(creditPanel.root, LinearLayout.LayoutParams(0, context.dip(32)).apply {
            weight = 1f
        })

    }


    /**
     * Stroked rectangle with dashes of 4dp and gaps of 5dp scaled by density; at density 3.0 that
     * is 12 px of line then 15 px of gap.
     */
    private val dashedDrawable = ShapeDrawable(RectShape()).apply {
        paint.apply {
            color = Color.parseColor("#D9D9D9")
            style = Paint.Style.STROKE
            pathEffect =
                DashPathEffect(
                    floatArrayOf(
                        4f * ctx.resources.displayMetrics.density,
                        5f * ctx.resources.displayMetrics.density
                    ), 0f
                )
        }
    }

    private val dividerView = ctx.viewFactory.invoke(
        View::class.java,
        ctx.wrapCtxIfNeeded(0)
    ).apply {
        id = View.NO_ID
        background = dashedDrawable
    }

    /**
     * Initializers and init blocks run in declaration order, so hintView already exists here.
     */
    init {
        hintView.text = PriceFormatter.createSpannedText(
            ctx.getString(R.string.enter_price),
            ctx.getString(R.string.toman_),
            ContextCompat.getColor(ctx, R.color.searsucker),
            ContextCompat.getColor(ctx, R.color.gray),
            FontUtils.getRegularTypeface(ctx),
            FontUtils.getRegularTypeface(ctx),
            12f,
            10f
        )
    }


    /**
     * The children are added in the order they appear on screen, top to bottom.
     */
    private val rootScroll = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID

        orientation = LinearLayout.VERTICAL
        this.layoutDirection = View.LAYOUT_DIRECTION_RTL
        // Keeps the current left and right padding and sets only top and bottom to 16dp.
        this.setPadding(paddingLeft, context.dip(16), paddingRight, context.dip(16))

        // Full-width params with the given top margin and 16dp on both sides
        fun marginParams(height: Int, top: Int) = LinearLayout.LayoutParams(-1, height).apply {
            topMargin = top
            val side = context.dip(16)
            leftMargin = side
            rightMargin = side
        }

        addView(titleView, marginParams(context.dip(40), context.dip(18)))

        addView(hintView, marginParams(-2, context.dip(18)))

        addView(chipGroup, marginParams(-2, context.dip(8)))

        addView(priceEditText, marginParams(-2, context.dip(30)))

        addView(creditView, marginParams(-2, context.dip(16)))

        addView(durationGroup, marginParams(-2, context.dip(12)))

        // The dashed divider is given a 1dp height.
        addView(dividerView, marginParams(context.dip(1), context.dip(20)))

        addView(mainTextView, marginParams(-2, context.dip(12)))

        addView(panelRow, marginParams(-2, context.dip(12)))

        addView(creditRow, marginParams(-2, context.dip(18)))

        // A top margin of 0 places this row directly under creditRow.
        addView(afterPaymentRow, marginParams(-2, 0))

        addView(buttonRow, marginParams(-2, context.dip(18)))

    }.let { content ->
        ScrollView(content.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // Full width and wrap-content height let the ScrollView scroll once the column is
            // taller than the viewport.
            addView(content, FrameLayout.LayoutParams(-1, -2).apply { gravity = -1 })
        }
    }


    /**
     * Each call replaces the previous click listeners on both buttons.
     */
    override fun setOnCreditToggle(
        onActivateClickListener: (Boolean) -> Unit,
        onDeActivateClickListener: () -> Unit
    ) {
        activateButton.setOnClickListener {
            // Passes recurrent as it is at click time, not at registration time.
            onActivateClickListener(recurrent)
        }

        deactivateButton.setOnClickListener {
            onDeActivateClickListener()

        }

    }


    /**
     * Reads creditFinished, which creditSwitch keeps in step.
     */
    override val isCreditEnabled: Boolean get() = creditFinished

    override fun showInfo(info: String) {
        mainTextView.setMainText(info)
    }

    /**
     * Reads afterPaymentChecked, which afterPaymentSwitch keeps in step.
     */
    override val isRecurrentSelected: Boolean get() = afterPaymentChecked


    override fun setPriceChips(prices: ArrayList<Pair<Int, Boolean>>, chipSpanCount: Int) {
        chipGroup.setData(prices, chipSpanCount)
    }

    /**
     * The two branches never undo each other: true after false leaves deactivateButton hidden, and
     * false after true keeps the changed label.
     */
    override fun setRecurrent(isRecurrentSet: Boolean) {
        recurrent = isRecurrentSet

        if (isRecurrentSet)
            activateButton.setText(ctx.getString(R.string.activate))
        else
            deactivateButton.hide()
    }

    override fun setButtonEnabled(isEnable: Boolean) {
        activateButton.isEnabled = isEnable
    }

    /**
     * Returns selectedDuration, 0 until a radio is chosen or setCreditAmount runs.
     */
    override val priceIndex: Int get() = selectedDuration

    override val ctx: Context get() = context
    override fun setOnPriceChanged(listener: (Int) -> Unit) {
        // Replaces any earlier chip listener; the caller's listener runs first, then the chosen
        // value is written into the price input.
        chipGroup.chipGroupListener = {
            listener.invoke(it)
            setPrice(it)
        }
    }

    override val root: ScrollView get() = rootScroll

    /**
     * Listens for text changes on the price input, not for clicks: clearing the text calls
     * nothing, and each other change calls etChangeListener.
     */
    override fun setOnPayClick(etChangeListener: () -> Unit) {
        creditInput.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener {
            override fun onTextCleared() {

            }

            override fun onTextChanged(text: String) {
                etChangeListener()
            }
        })
    }

    /**
     * Can only turn switches on: a false argument leaves that switch as it is, and setting a
     * switch that is already checked fires no listener.
     */
    override fun notifyCredit(notifyCreditFinished: Boolean, notifyAfterPayment: Boolean) {
        if (notifyCreditFinished) creditSwitch.isChecked = true
        if (notifyAfterPayment) afterPaymentSwitch.isChecked = true
    }

    /**
     * Called by afterPaymentSwitch's listener; calling it directly does not move the switch.
     */
    fun setAfterPaymentChecked(afterPaymentChecked: Boolean) {
        this.afterPaymentChecked = afterPaymentChecked
    }


    /**
     * Declared after creditSwitch, but its listener only runs after construction, so the field is
     * always initialized before it is written.
     */
    private var creditFinished: Boolean = false
    fun setCreditFinished(creditFinished: Boolean) {
        this.creditFinished = creditFinished
    }

    /**
     * For example, the text 250000 gives 250000.
     */
    override val creditValue: Int get() {
        // An empty input gives 0, as does text that is not a whole number in Int range, such as
        // 3000000000.
        return if (creditInput.text.isNotEmpty()) creditInput.text.toString()
            .toIntOrNull() ?: 0 else 0
    }


    override fun setOnChipClick(listener: (Int) -> Unit) {
        // Replaces any earlier group listener. A tap on radioSeven calls setCreditAmount(7), which
        // checks a radio that is already checked and so fires nothing, then the listener gets 7. A
        // call setCreditAmount(30) from outside checks radioThirty, which calls this listener with
        // 30.
        durationGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val selectedButton = radioGroup.findViewById<RadioButton>(checkedId)
            // Stores the day count before invoking the listener, so priceIndex inside the
            // listener already sees the new value.
            setCreditAmount(selectedButton.tag as Int)
            listener.invoke(priceIndex)
        }
    }

    override val creditInput: CustomEditText get() {
        return priceEditText
    }

    /**
     * Flag false with the given text when credit is enough and the pay button is disabled; flag
     * true with a fixed message when it is not and the button is enabled.
     */
    override fun showCreditInfo(isCreditEnough: Boolean, creditInfo: String) {
        if (isCreditEnough) {
            // Disabled state: primary-colored text on a white background.
            payButton.let {
                it.disable()
                it.setTextColor(it.context.getColorCompat(R.color.colorPrimary))
                it.setBackgroundColor(ResourceUtils.getColor(ctx, R.color.white))
            }.also {
                creditPanel.setStatus(creditInfo, false)
            }
        } else {
            payButton.let {
                it.enable()
                // Enabled state: white text on a primary-colored background.
                it.setTextColor(it.context.getColorCompat(R.color.white))
                it.setBackgroundColor(ResourceUtils.getColor(ctx, R.color.colorPrimary))
            }.also {
                creditPanel.setStatus("اعتبار کافی نیست", true)
            }
        }
    }

    override fun setPrice(value: Int) {
        // Writes the decimal digits, so 50000 becomes the text 50000.
        creditInput.setText(value.toString())
    }


    override fun setCreditAmount(value: Int) {
        // Stored even when no radio matches: setCreditAmount(14) makes priceIndex 14 while the
        // checked radio stays as it was.
        selectedDuration = value
        when (value) {
            1 -> {
                radioOne.isChecked = true
            }

            7 -> {
                radioSeven.isChecked = true
            }

            30 -> {
                radioThirty.isChecked = true
            }
        }
    }

    /**
     * Returns primaryButton, the button panelRow places before the credit panel.
     */
    override val payButton: MaterialButton get() {
        return primaryButton
    }

    // Converts dp to pixels with this context's display density, truncating
    private fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
