/*
 * Square tile showing an image above a centered title, with 8dp clipped corners, a shadow and the
 * rectangle_bg background. setValues fills both views after construction.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import views.ViewBackgroundUtils
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import app.util.ResourceUtils

class CarServicesItem(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(
    context
) {
    private val txtTitle: TextView
    private val imageView: ImageView

    init {
        orientation = VERTICAL

        ViewBackgroundUtils.clipCorner(this, ResourceUtils.dp(8))
        ViewBackgroundUtils.applyShadow(this, ResourceUtils.dp(8))
        setBackgroundResource(R.drawable.rectangle_bg)

        // The title is built as an HSTextView but held as a plain TextView, so only TextView
        // members are used on it later.
        val titleView: TextView = HSTextView(context, 2131296261, 12f, R.color.grey4a)
        titleView.apply {
            gravity = Gravity.CENTER_HORIZONTAL
            ViewBackgroundUtils.setCornersStroke(this, ResourceUtils.dp(8))
        }
        txtTitle = titleView

        val imageView = ImageView(context)
        imageView.apply {
        // ImageView has no gravity, so this sets the gravity of this layout
        gravity = Gravity.CENTER_HORIZONTAL
        }
        this.imageView = imageView

        addView(imageView, LayoutParamsFactory.createLinear(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(), Gravity.CENTER_HORIZONTAL))
        addView(txtTitle, LayoutParamsFactory.createLinear(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(), Gravity.CENTER_HORIZONTAL))

        // The item sets its own layout params in init, with margins 10F, 24F, 10F in
        // LayoutParamsFactory's order. A parent that passes other params to addView replaces
        // these.
        layoutParams = LayoutParamsFactory.createLinearWithMargins(
            LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(), Gravity.CENTER_HORIZONTAL, 10F, 24F, 10F
        )
    }

    // Height follows the width, so the item is measured as a square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed twice. For example, a spec of EXACTLY 120dp wide also measures
        // the height as EXACTLY 120dp, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    /**
     * src is a drawable resource id handed to setImageResource, and title replaces any earlier
     * text.
     */
    fun setValues(title: String, src: Int) {
        txtTitle.text = title
        imageView.setImageResource(src)
    }

}
