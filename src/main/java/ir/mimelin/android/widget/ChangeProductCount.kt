/*
 * Shows a product-quantity stepper with three parts laid out left to right: a decrease button, a
 * box that swaps between the count text and a looping loading animation, and an increase button.
 * Writing `number` decides which parts are visible and which icons they carry. setProductCount
 * also writes the digits shown. A click changes `number` at once, reports the product id and
 * direction (true for increase) through onNumberChangeListener, and switches the box to loading
 * until setInLoading(false) is called. Clicks report nothing until setProductId has supplied an
 * id.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.resolveColor
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.button.MaterialButton
import app.ui.extensions.setCenterAlignment
import ir.mimelin.android.R
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.ui.layout.createIconButton
import app.util.colorOf
import app.util.hide
import app.util.mediumTypeface
import app.util.setVisible
import app.util.show

class ChangeProductCount(context: Context) : LinearLayout(context) {

    private var productId: String? = null
    /**
     * Must be assigned before any click once a product id is set, because reading an unassigned
     * lateinit property throws.
     */
    lateinit var onNumberChangeListener: (String, Boolean, ChangeProductCount) -> Unit
    /**
     * The setter changes only icons and visibility; countText is written by setProductCount. For
     * example, 0 hides the count box and the decrease button and puts the cart icon on the
     * increase button. A value of 1 shows the delete icon and 3 shows the minus icon. Any value of
     * 1 or less, negative ones included, gets the delete icon.
     */
    var number: Int = 0
        get () = field
        set(value) {
            // Animates the visibility and icon changes made below.
            TransitionManager.beginDelayedTransition(this)
            if (value == 0) {
                // Cancels the animation but leaves loadingView's visibility as it was.
                stopLoading()

                countContainer.hide()
                decreaseButton.hide()
                increaseButton.setIconResource(R.drawable.ic_shopping_cart_24dp)

            } else {
                countContainer.show()
                decreaseButton.show()
                decreaseButton.apply {
                    if (value <= 1) {
                        setIconResource(R.drawable.ic_delete_24dp)
                        setIconTintResource(R.color.primary)
                    } else {
                        setIconResource(R.drawable.ic_minus_24dp)
                        setIconTintResource(R.color.primary)
                    }
                }
                increaseButton.setIconResource(R.drawable.ic_plus_24dp)
            }
            field = value
            invalidate()
        }

    private val increaseButton: MaterialButton = context.createIconButton(
        icon = R.drawable.ic_plus_24dp, iconTintRes = R.color.primary,
        rippleColorRes = R.color.ripple_color_gray
    )

    private val countText: TextView =
        context.viewFactory.invoke(TextView::class.java, context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
        }.apply {
            setCenterAlignment()
            typeface = mediumTypeface(context)
            textSize = 18f
            setTextColor(context.resolveColor(R.color.primary))
            text = number.toString()
        }

    private val decreaseButton: MaterialButton = context.createIconButton(
        icon = R.drawable.ic_remove_24dp,
        iconTintRes = R.color.primary,
        rippleColorRes = R.color.ripple_color_gray
    )

    /**
     * Stopped and hidden once construction ends. Whether it plays and is seen is decided by setInLoading.
     */
    private val loadingView: LottieAnimationView =
        context.viewFactory.invoke(LottieAnimationView::class.java, context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
        }.apply {
            setAnimation(R.raw.loading_bluedark)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }

    private val countContainer: FrameLayout = FrameLayout(context.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        addView(countText, FrameLayout.LayoutParams(dip(32), dip(32)).apply { gravity = Gravity.CENTER })
        addView(loadingView, FrameLayout.LayoutParams(dip(32), dip(32)).apply { gravity = Gravity.CENTER })
    }

    init {
        // Fixed to left-to-right so that decrease stays on the left and increase on the right,
        // even in right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        setPadding(dip(8), paddingTop, dip(8), paddingBottom)

        countContainer.hide()
        decreaseButton.hide()
        setInLoading(false)

        // White fill, a 1-dp accent border and corners of 10 dp converted to pixels; the drawable
        // becomes this view's own background.
        GradientDrawable().apply {
            setColor(this@ChangeProductCount.colorOf(R.color.white))
            setStroke(dip(1), ContextCompat.getColor(context, R.color.colorAccent))
            cornerRadius = resources.displayMetrics.density * 10f
            background = this
        }

        decreaseButton.setOnClickListener {
            // The guard keeps the count from going below zero; at 0 the button is hidden anyway.
            if (number >= 1) {
                number -= 1

                productId?.let { onNumberChangeListener.invoke(it, false, this) }
                // The digits stay hidden behind the loader until setInLoading(false) is called.
                setInLoading(true)
            }
        }
        increaseButton.setOnClickListener {
            number += 1

            productId?.let { onNumberChangeListener.invoke(it, true, this) }
            setInLoading(true)
        }

        // The buttons get 32-dp square slots and the count box wraps its 32-dp content, all
        // centered across the row.
        addView(
            decreaseButton,
            LinearLayout.LayoutParams(dip(32), dip(32)).apply {
                gravity = Gravity.CENTER
            }
        )

        addView(
            countContainer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        )
        addView(
            increaseButton,
            LinearLayout.LayoutParams(dip(32), dip(32)).apply {
                gravity = Gravity.CENTER
            }
        )
    }

    // Converts a dp value to pixels using the screen density.
    private fun dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    fun stopLoading() {
        loadingView.cancelAnimation()
    }

    /**
     * Either plays and shows the loader with the digits hidden, or cancels and hides it and shows
     * the digits again; stopLoading does only the cancel step.
     */
    fun setInLoading(loading: Boolean) {
        if (loading) {
            loadingView.playAnimation()
        } else {
            loadingView.cancelAnimation()
        }
        loadingView.setVisible(loading)
        countText.setVisible(!loading)
    }

    fun setProductCount(count: Int) {
        // Setting `number` first refreshes icons and visibility, and then the text is written;
        // both happen even when count is unchanged.
        number = count
        countText.text = count.toString()
    }

    /**
     * Without an id, clicks still change the count but skip the listener.
     */
    fun setProductId(id: String) {
        productId = id
    }

}
