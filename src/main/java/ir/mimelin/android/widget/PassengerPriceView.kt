/*
 * Builds a white price-summary row in code. A tinted 28dp icon sits at the right edge, a passenger
 * count with a per-passenger price under it sits to the icon's left, and a total price sits at the
 * left edge. The init block fixes all layout through successive ConstraintSet passes, each cloning
 * the current constraints and adding to them, and ends with a vertical chain. After that only
 * setData and setIconDrawableRes change what is shown, and nothing handles clicks.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.ResourceUtils
import ir.mimelin.android.R

class PassengerPriceView(context: Context) : ConstraintLayout(context) {

    /**
     * Total price, placed at the left edge and centred vertically.
     */
    private val priceView = HSTextView(context, 2131296264, 13f, R.color.c3).apply {
        id = View.generateViewId()
    }

    private val passengersView = HSTextView(context, 2131296264, 14f, R.color.c6).apply {
        id = View.generateViewId()
    }

    private val perPassengerView = HSTextView(context, 2131296264, 12f, R.color.c2).apply {
        id = View.generateViewId()
    }

    /**
     * The c2 colour filter is set once here, so drawables later passed to setIconDrawableRes are
     * shown in that tint.
     */
    private val iconView = ImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setColorFilter(ResourceUtils.getColor(context, R.color.c2))
    }

    init {
        // Generated before the passes below, which link children to `id`; inside them it resolves
        // to this layout's own id and so to the parent.
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.WHITE)

        // Width 0 on the text views lets the constraints decide their width.
        addView(iconView, LayoutParams(ResourceUtils.dpToPx(28), ResourceUtils.dpToPx(28)))
        addView(passengersView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(perPassengerView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(priceView, LayoutParams(0, LayoutParams.WRAP_CONTENT))


        // The icon is 16dp from the right with 8dp above and below, so the row is at least 44dp
        // tall.
        ConstraintSet().run {
            clone(this@PassengerPriceView)
            connect(iconView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(8))
            connect(iconView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            applyTo(this@PassengerPriceView)
        }

        // The passenger count ends 16dp left of the icon.
        ConstraintSet().run {
            clone(this@PassengerPriceView)
            connect(
                passengersView.id,
                ConstraintSet.RIGHT,
                iconView.id,
                ConstraintSet.LEFT,
                ResourceUtils.dpToPx(16)
            )
            connect(passengersView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            applyTo(this@PassengerPriceView)
        }

        // Tying the total price to both the top and the bottom of the parent centres it vertically
        // at the left margin.
        ConstraintSet().run {
            clone(this@PassengerPriceView)
            connect(
                priceView.id,
                ConstraintSet.LEFT,
                id,
                ConstraintSet.LEFT,
                ResourceUtils.dpToPx(16)
            )
            connect(priceView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            connect(priceView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, 0)
            applyTo(this@PassengerPriceView)
        }

        // The per-passenger text spans from 16dp past the left edge to the passenger count's right
        // edge, and sits below it.
        ConstraintSet().run {
            clone(this@PassengerPriceView)
            connect(
                perPassengerView.id,
                ConstraintSet.RIGHT,
                passengersView.id,
                ConstraintSet.RIGHT,
                0
            )
            connect(perPassengerView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(perPassengerView.id, ConstraintSet.TOP, passengersView.id, ConstraintSet.BOTTOM, 0)
            connect(perPassengerView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, 0)
            applyTo(this@PassengerPriceView)
        }

        // Last pass: the spread chain spaces the two stacked texts evenly over the row height
        // instead of packing them, replacing their earlier top and bottom links.
        ConstraintSet().run {
            clone(this@PassengerPriceView)
            createVerticalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                intArrayOf(passengersView.id, perPassengerView.id),
                null,
                ConstraintSet.CHAIN_SPREAD
            )
            applyTo(this@PassengerPriceView)
        }
    }

    /**
     * price takes a CharSequence so styled text such as spans can be shown, while the other two
     * are plain strings. Each call overwrites all three texts.
     */
    fun setData(passengers: String, pricePerPassenger: String, price: CharSequence) {
        passengersView.text = passengers
        perPassengerView.text = pricePerPassenger
        priceView.text = price
    }

    fun setIconDrawableRes(@DrawableRes iconRes: Int) {
        iconView.setImageDrawable(ResourceUtils.getDrawable(context, iconRes))
    }

}
