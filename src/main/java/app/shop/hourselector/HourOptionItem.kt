/*
 * Builds one selectable option row: a rounded card with an icon, a title and a two-style formatted
 * price, an optional radio button in front of it, and a radio list of hours below it. A tap on the
 * card toggles selectionButton, and the button's change goes to the listener set through
 * setOnCheckedListener. Only writing isSelected shows the check icon and hour list, so that
 * listener must set isSelected for them to appear. Picking an hour reports it to
 * hourChangeListener together with this item. selectHour checks a button from code and records the
 * value that getSelectedHour returns. All views are built once in init, so hours and
 * hasSelectionOption are fixed for each instance.
 */
package app.shop.hourselector

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.getColorCompat
import app.util.getPrimaryTypeface
import app.util.getSecondaryTypeface
import app.util.hide
import app.util.setImageTint
import app.util.visible
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.Base
import splitties.resources.color
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.existingOrNewId
import splitties.views.generateViewId

/**
 * root is the only view meant to be attached. Every child is created in init from the constructor
 * arguments, so changing those arguments later has no effect.
 */
class HourOptionItem(
    private val context: Context,
    val hours: List<String>,
    val hourChangeListener: (HourOptionView, String) -> Unit,
    val hasSelectionOption:Boolean
) : HourOptionView {

    override val ctx: Context
        get() = context

    override var isSelected: Boolean
        get() = selected
        set(value) {
            // The button is written only when its state differs, so its change listener, and with
            // it checkedListener, fires only on a real change. That listener runs before selected
            // is updated, so reading isSelected inside it still gives the old value. If the
            // listener sets isSelected to the same value again, the states already match and there
            // is no loop.
            if (selectionButton.isChecked != value) {
                selectionButton.isChecked = value
            }
            // Without hours these two views are never added to the card, so toggling their
            // visibility has no visible effect.
            checkIcon.visible = value
            hoursGroup.visible = value
            selected = value
        }

    /**
     * PriceFormatter combines the formatted amount with a fixed suffix string, using two colours,
     * two typefaces and the sizes 12f and 10f. setTitleAndPrice uses identical formatting.
     */
    override fun setPrice(price: Long) {
        priceView.text = PriceFormatter.buildTwoStyleText(
            PriceFormatter.formatPrice(price),
            "  " + Base.getAppContext().getString(2131953198),
            Base.getAppContext().getColorCompat(2131099780),
            Base.getAppContext().getColorCompat(2131099818),
            Base.getAppContext().getPrimaryTypeface(),
            Base.getAppContext().getSecondaryTypeface(),
            12f,
            10f
        )
    }

    /**
     * The Int price is widened to Long before formatting, so it renders exactly as setPrice would.
     * The icon replaces any earlier image.
     */
    override fun setTitleAndPrice(title: String, price: Int, @DrawableRes icon: Int) {
        titleView.text = title
        priceView.text = PriceFormatter.buildTwoStyleText(
            PriceFormatter.formatPrice(price.toLong()),
            "  " + Base.getAppContext().getString(2131953198),
            Base.getAppContext().getColorCompat(2131099780),
            Base.getAppContext().getColorCompat(2131099818),
            Base.getAppContext().getPrimaryTypeface(),
            Base.getAppContext().getSecondaryTypeface(),
            12f,
            10f
        )
        iconView.setImageResource(icon)
    }

    /**
     * Only one listener is kept, and a later call replaces it. Until a listener is set, changes
     * from card taps or isSelected writes are dropped.
     */
    override fun setOnCheckedListener(listener: (Boolean) -> Unit) {
        checkedListener = listener
    }

    override fun selectHour(hour: String) {
        // Checking the tagged button makes the RadioGroup call hourChangeListener, but only if
        // that hour was not already checked.
        hoursGroup.findViewWithTag<RadioButton>(hour)?.isChecked = true
        // The hour is recorded even when no button has that tag, for example when hours is empty.
        selectedHour = hour
    }

    /**
     * This value changes only through selectHour. A user tapping an hour reaches
     * hourChangeListener but leaves it unchanged, unless that listener itself calls selectHour.
     */
    override fun getSelectedHour(): String?=selectedHour

    override val root: LinearLayout

    private var selectedHour:String? = null
    private val hoursGroup: RadioGroup
    private val selectionButton: RadioButton
    private val titleView: TextView
    private val priceView: TextView
    private val iconView: ImageView
    private val checkIcon: ImageView
    private val textLayout: ConstraintLayout
    private val card: MaterialCardView
    /**
     * Readable from outside, but set only through setOnCheckedListener.
     */
    var checkedListener: ((Boolean) -> Unit)? = null
        private set
    /**
     * Backs isSelected. It starts false, which matches the unchecked button and the hidden check
     * icon and hour list.
     */
    private var selected: Boolean = false

    init {

        hoursGroup = RadioGroup(ctx.wrapCtxIfNeeded(0)).also { group ->
            group.id = View.NO_ID
            // The list stays hidden until isSelected is set to true.
            group.hide()
            if (hours.isEmpty())
                group.hide()
            else {
                // One button is added per hour, in list order, each filling the width.
                hours.forEach { hour ->
                    val button = group.context.viewFactory
                        .invoke(RadioButton::class.java, group.context.wrapCtxIfNeeded(0))
                        .also { it.id = View.NO_ID }
                    button.setPadding(0, 0, 0, 0)
                    // The label is a fixed prefix plus the hour. The raw hour, not the label, goes
                    // into the tag.
                    button.text = "ساعت $hour"
                    button.setTextColor(button.context.color(2131099780))
                    button.textSize = 12f
                    button.typeface = FontUtils.typeface(button.context)
                    // Replaces the View.NO_ID set above; RadioGroup tracks the checked button by id, so
                    // each button needs its own.
                    button.id = generateViewId()
                    // The tag is how selectHour finds a button and how the checked-change listener
                    // maps a checked id back to its hour.
                    button.tag = hour
                    val params = LinearLayout.LayoutParams(-1, -2)
                    // 24dp becomes pixels and is truncated: at density 2.0 it is 48px, at 1.5 it
                    // is 36px. The right margin copies this value.
                    params.leftMargin = (24 * group.context.resources.displayMetrics.density).toInt()
                    params.rightMargin = params.leftMargin
                    group.addView(button, params)
                }

                // This fires both for user taps and for selectHour. A button whose tag is not a
                // String is ignored.
                group.setOnCheckedChangeListener { radioGroup, checkedId ->
                    (radioGroup.findViewById<RadioButton>(checkedId).tag as? String)?.let { hour ->
                        hourChangeListener.invoke(this, hour)
                    }
                }
            }
        }


        // The button is created even when hasSelectionOption is false. It is then never shown, but
        // it still holds the state that card taps toggle.
        selectionButton = ctx.viewFactory.invoke(RadioButton::class.java, ctx.wrapCtxIfNeeded(0))
            .also { it.id = View.NO_ID }.also { button ->
            button.setOnCheckedChangeListener { _, isChecked ->
                this@HourOptionItem.checkedListener?.invoke(isChecked)
            }
        }


        titleView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0))
            .also { it.id = View.NO_ID }.also { view ->
            view.setTextColor(view.context.color(2131099818))
            view.textSize = 12f
            view.typeface = FontUtils.typeface(view.context)
        }

        priceView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0))
            .also { it.id = View.NO_ID }

        iconView = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0))
            .also { it.id = View.NO_ID }.also { view ->
            view.setImageTint(2131099815)
        }

        // Stays hidden until isSelected is set to true.
        checkIcon = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0))
            .also { it.id = View.NO_ID }.also { view ->
            view.hide()
            view.setImageResource(2131231032)
        }


        // In this row the icon is pinned to the parent start, the price to the parent end, and the
        // title stretches between them. A 0 in a constraint field refers to the parent.
        textLayout = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).also { layout ->
            layout.id = View.NO_ID

            val iconParams = layout.lParams((24 * layout.context.resources.displayMetrics.density).toInt(), (24 * layout.context.resources.displayMetrics.density).toInt())
            val iconStartMargin = (16 * layout.context.resources.displayMetrics.density).toInt()
            iconParams.startToStart = 0
            // marginStart exists only from API 17, so older versions fall back to the left margin.
            // Every start or end margin below follows the same pattern.
            if (Build.VERSION.SDK_INT >= 17)
                iconParams.marginStart = iconStartMargin
            else
                iconParams.leftMargin = iconStartMargin
            // Pinning both top and bottom to the parent, each with a 14dp margin, centres the 24dp
            // icon vertically.
            iconParams.topToTop = 0
            iconParams.topMargin = (14 * layout.context.resources.displayMetrics.density).toInt()
            iconParams.bottomToBottom = 0
            iconParams.bottomMargin = (14 * layout.context.resources.displayMetrics.density).toInt()
            iconParams.validate()
            layout.addView(iconView, iconParams)

            // A width of 0 lets the constraints decide, so the title takes whatever width the icon
            // and price leave.
            val titleParams = layout.lParams(0, -2)
            val titleStartMargin = (14 * layout.context.resources.displayMetrics.density).toInt()
            // existingOrNewId gives each referenced view a real id in place of the View.NO_ID set
            // earlier, because constraints find their siblings by id.
            titleParams.startToEnd = iconView.existingOrNewId
            if (Build.VERSION.SDK_INT >= 17)
                titleParams.marginStart = titleStartMargin
            else
                titleParams.leftMargin = titleStartMargin
            titleParams.topToTop = 0
            titleParams.bottomToBottom = 0
            val titleEndMargin = (8 * layout.context.resources.displayMetrics.density).toInt()
            titleParams.endToStart = priceView.existingOrNewId
            if (Build.VERSION.SDK_INT >= 17)
                titleParams.marginEnd = titleEndMargin
            else
                titleParams.rightMargin = titleEndMargin
            titleParams.validate()
            layout.addView(titleView, titleParams)

            // The price wraps its text and is centred vertically against the parent end.
            val priceParams = layout.lParams(-2, -2)
            priceParams.topToTop = 0
            priceParams.bottomToBottom = 0
            val priceEndMargin = (16 * layout.context.resources.displayMetrics.density).toInt()
            priceParams.endToEnd = 0
            if (Build.VERSION.SDK_INT >= 17)
                priceParams.marginEnd = priceEndMargin
            else
                priceParams.rightMargin = priceEndMargin
            priceParams.validate()
            layout.addView(priceView, priceParams)
        }


        card = ctx.viewFactory.invoke(MaterialCardView::class.java, ctx.wrapCtxIfNeeded(0))
            .also { it.id = View.NO_ID }.also { cardView ->
            cardView.elevation = 0f
            // 12dp is truncated to whole pixels before being used as the corner radius.
            cardView.radius = (12 * cardView.context.resources.displayMetrics.density).toInt().toFloat()
            cardView.setOnClickListener {
                // RadioButton.toggle only ever checks, so tapping a card that is already selected
                // changes nothing.
                selectionButton.toggle()
            }
            cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.context, 2131099905))

            val content = LinearLayout(cardView.context.wrapCtxIfNeeded(0))
            content.id = View.NO_ID
            content.orientation = LinearLayout.VERTICAL
            content.addView(textLayout, LinearLayout.LayoutParams(-1, -2))

            // Without hours the card holds only the text row.
            if (hours.isNotEmpty()) {
                // checkIcon spans the width at a fixed 2dp height, with 16dp side margins.
                val checkParams = LinearLayout.LayoutParams(
                    -1,
                    (2 * content.context.resources.displayMetrics.density).toInt()
                )
                checkParams.leftMargin = (16 * content.context.resources.displayMetrics.density).toInt()
                checkParams.rightMargin = checkParams.leftMargin
                content.addView(checkIcon, checkParams)
                content.addView(hoursGroup, LinearLayout.LayoutParams(-1, -2))
            }

            val contentParams = FrameLayout.LayoutParams(-1, -2)
            // -1 leaves the gravity unspecified.
            contentParams.gravity = -1
            cardView.addView(content, contentParams)
        }

        root = LinearLayout(ctx.wrapCtxIfNeeded(0)).also { layout ->
            layout.id = View.NO_ID
            // Right-to-left direction puts the first child, the selection button, on the right.
            // The button's end margin then falls on its left, between it and the card.
            layout.layoutDirection = View.LAYOUT_DIRECTION_RTL

            // Without the selection option, the card alone fills the row.
            if (hasSelectionOption) {
                val buttonParams = LinearLayout.LayoutParams(
                    (28 * layout.context.resources.displayMetrics.density).toInt(),
                    (28 * layout.context.resources.displayMetrics.density).toInt()
                )
                buttonParams.gravity = Gravity.CENTER
                val buttonEndMargin = (10 * layout.context.resources.displayMetrics.density).toInt()
                if (Build.VERSION.SDK_INT >= 17)
                    buttonParams.marginEnd = buttonEndMargin
                else
                    buttonParams.rightMargin = buttonEndMargin
                layout.addView(selectionButton, buttonParams)
            }

            // Zero width with weight 1 gives the card all the width left after the optional 28dp
            // button and its 10dp margin.
            val cardParams = LinearLayout.LayoutParams(0, -2)
            cardParams.weight = 1F
            layout.addView(card, cardParams)
        }
    }
}
