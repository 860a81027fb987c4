/*
 * Builds a product action row from a read-only titled input that shows a chosen value, with a
 * transparent button laid over it. The button takes the taps and forwards them to the callback set
 * through setOnAction. A Lottie spinner sits at the left edge on top of both. Callers supply
 * content through setModel, which shows the item's title and keeps the item, or through
 * showMessage, which shows text and keeps it as the value that getValue returns. setEnabled
 * switches the spinner on or off.
 */
package app.cart.summary

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.passenger.SelectableItem
import app.util.disable
import app.util.hide
import app.util.setVisible
import com.airbnb.lottie.LottieAnimationView
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomEditText
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.dimen
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles
import splitties.views.textColor
import splitties.views.topPadding

class InputButtonView(override val ctx: Context, val title: String) :
    ProductActionsView {

    private var loading = false
    private var onClickAction: (() -> Unit)? = null
    private var model: SelectableItem? = null

    private val button = MaterialComponentsStyles(ctx).button.unelevated {
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.rippleGreen)
        setHeight(dimen(R.dimen.extra_large_padding).toInt())
        // Enabled and disabled background colors: clear, as the button only takes the taps over the
        // input, whose title and chosen value show through it.
        backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                Color.TRANSPARENT,
                Color.TRANSPARENT
            )
        )
        cornerRadius = ctx.dimen(R.dimen.extra_large_padding).toInt()
        textSize = 14f
        typeface = ResourcesCompat.getFont(context, R.font.medium)
        // Transparent text hides the button's own label, so only the input's content shows beneath
        // it.
        textColor = Color.TRANSPARENT
        setIncludeFontPadding(false)
        setText(R.string.selectPerson)
        // Taps that come before setOnAction is called do nothing, because the callback is still
        // null.
        setOnClickListener {
            onClickAction?.invoke()
        }
    }

    private val input = CustomEditText(ctx).apply {
        setTitle(this@InputButtonView.title)
        setLeftIcon(R.drawable.ic_buy_arrow)
        directMode()
        disable()
    }

    private val spinner = ctx.view<LottieAnimationView> {
        setAnimation(R.raw.loading)
        topPadding = dip(4)
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        cancelAnimation()
        hide()
    }

    /**
     * Only showMessage writes this field; setModel leaves it unchanged. So getValue returns the
     * last message text, or an empty string if none has been set.
     */
    private var value = ""

    override val root = ctx.frameLayout {
        addView(input, lParams(matchParent, wrapContent) {
            gravity = Gravity.CENTER
            bottomMargin = dip(3)
            leftMargin = dip(4)
            rightMargin = leftMargin
        })
        // The button is added after the input, so it draws above the input and receives touches
        // first.
        addView(button, lParams(matchParent, matchParent))
        // The spinner is 48dp square, pinned 8dp from the left edge and centred vertically.
        addView(spinner, lParams(dip(48), dip(48)) {
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            leftMargin = dip(8)
        })
    }

    override fun setModel(item: SelectableItem?) {
        input.setText(item?.getTitle() ?: "")
        this.model = item
    }

    override fun setIcon(@DrawableRes icon: Int) {
        input.setRightIcon(icon)
    }

    override fun showMessage(text: String) {
        input.setText(text)
        this.value = text
    }

    override fun getValue(): String {
        return value
    }

    override fun getModel(): SelectableItem? {
        return model
    }

    override fun setOnAction(onClickAction: () -> Unit) {
        this.onClickAction = onClickAction
    }

    /**
     * Passing true makes the spinner visible and plays it, and passes 0 to setLeftIcon. Passing
     * false stops the spinner, hides it and restores the arrow icon. Either way, the flag is
     * stored in loading.
     */
    override fun setEnabled(value: Boolean) {
        spinner.setVisible(value)
        if (value) {
            spinner.playAnimation()
            input.setLeftIcon(0)
        } else {
            spinner.cancelAnimation()
            input.setLeftIcon(R.drawable.ic_buy_arrow)
        }
        loading = value
    }

}
