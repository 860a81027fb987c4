/*
 * A horizontal plus/count/minus stepper for a product quantity that asks its owner to change the
 * number instead of changing it itself. A click that passes the bounds check hands the direction
 * and the view to onNumberChangeListener, then swaps the count for a looping loading animation.
 * The owner then calls setProductCount with the new value and setIsLoading(false) to show it
 * again. Setting number also switches the minus icon between delete and remove.
 */
package ir.mimelin.android.ui.shop.fragments.product

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import ir.mimelin.android.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import app.util.getTypeface
import app.util.hide
import app.util.show
import app.ui.layout.createIconButton

/**
 * The view takes a callback in its constructor, so it can only be built in code and not inflated
 * from XML.
 */
@SuppressLint("ViewConstructor")
class ChangeNumberView(
    context: Context,
    val onNumberChangeListener: (isAdd: Boolean, view: ChangeNumberView) -> Unit
) : LinearLayout(context) {

    val plusButton = context.createIconButton(
        R.drawable.ic_add,
        R.color.blue,
        dip(8),
        R.color.white,
        strokeColor = R.color.gray_divider
    )
    /**
     * This starts with the delete icon, which matches the initial number of 0.
     */
    val minusButton = context.createIconButton(
        R.drawable.ic_delete,
        R.color.blue,
        dip(8),
        R.color.white,
        strokeColor = R.color.gray_divider
    )
    /**
     * The count starts hidden, so the loading animation shows until setIsLoading(false) is called.
     */
    val countText = textView {
        setTypeface(getTypeface(context))
        textSize = 18f
        setTextColor(color(R.color.blue))
        gravity = Gravity.CENTER
        hide()
    }

    /**
     * This plays as soon as the view is built, so a new stepper starts in the loading state.
     */
    val loadingAnimation = view<LottieAnimationView> {
        setAnimation(R.raw.progress_bar_tiny_dark)
        repeatCount = LottieDrawable.INFINITE
        playAnimation()
    }


    /**
     * Both children sit in the same centered 32dp box, so setIsLoading swaps them in place without
     * changing the layout.
     */
    val countContainer = frameLayout {
        addView(loadingAnimation, lParams(dip(32), dip(32)) {
            gravity = Gravity.CENTER
        })
        addView(countText, lParams(dip(32), dip(32)) {
            gravity = Gravity.CENTER
        })
    }


    init {
        // In right-to-left order the first child is placed rightmost, so plus ends up on the right
        // and minus on the left.
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        minusButton.setOnClickListener {
            // From 1 a click still goes through and asks to drop to 0. At 0 the click is ignored.
            if (number >= 1) {
                onNumberChangeListener(false, this@ChangeNumberView)
                // The callback runs first and the loading state is set after it, so the owner must
                // end loading later with setIsLoading(false).
                setIsLoading(true)
            }
        }

        plusButton.setOnClickListener {
            // With the default maxNumber of 1 and number 0, one increase is allowed, and then
            // clicks are ignored.
            if (number < maxNumber) {
                onNumberChangeListener(true, this@ChangeNumberView)
                setIsLoading(true)
            }
        }

        this@ChangeNumberView.addView(plusButton, LinearLayout.LayoutParams(dip(32), dip(32)).apply {
            gravity = Gravity.CENTER_VERTICAL
            marginStart = dip(16)
        })

        this@ChangeNumberView.addView(
            countContainer,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = dip(16)
                marginEnd = dip(16)
            })

        this@ChangeNumberView.addView(minusButton, LinearLayout.LayoutParams(dip(32), dip(32)).apply {
            gravity = Gravity.CENTER_VERTICAL
            marginEnd = dip(16)
        })
    }

    var maxNumber = 1
    var number = 0
        set(value) {
            // For example, 1 shows the delete icon because one more decrease reaches 0, while 3
            // shows the remove icon.
            if (value <= 1) {
                minusButton.setIconResource(R.drawable.ic_delete)
                minusButton.setIconTintResource(R.color.blue)
            } else {
                minusButton.setIconResource(R.drawable.ic_remove)
                minusButton.setIconTintResource(R.color.blue)
            }

            field = value
        }

    fun setIsLoading(isLoading: Boolean) {
        if (isLoading) {
            loadingAnimation.playAnimation()
            loadingAnimation.show()
            countText.hide()
        } else {
            loadingAnimation.cancelAnimation()
            loadingAnimation.hide()
            countText.show()
        }
    }

    /**
     * This sets both the shown text and number, but it leaves the loading state as it is.
     */
    fun setProductCount(count: Int) {
        countText.text = count.toString()
        number = count
    }


}
