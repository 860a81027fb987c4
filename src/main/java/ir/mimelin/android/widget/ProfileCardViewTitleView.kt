/*
 * Shows a title and an icon, both pulled to the right edge of a FrameLayout. The text and the icon
 * drawable come from the view's styled XML attributes.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils

class ProfileCardViewTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val iconView: ImageView

    init {
        // Both values are read before the TypedArray is recycled below. An absent icon attribute
        // yields resource id 0.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.ProfileCardViewTitleView,
            defStyleAttr,
            0
        )

        titleView = TextView(context)
        iconView = ImageView(context)

        titleView.text = a.getString(R.styleable.ProfileCardViewTitleView_title)
        iconView.setImageDrawable(ResourceUtils.getDrawable(context, a.getResourceId(R.styleable.ProfileCardViewTitleView_icon, 0)))

        a.recycle()

        titleView.typeface = FontUtils.regular(context)

        addView(iconView, LayoutParamsFactory.frameParams(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(), Gravity.RIGHT))
        // The title is added after the icon, so it draws on top; its 28f margin places it beside
        // the right-aligned icon instead of over it.
        addView(titleView, LayoutParamsFactory.frameParamsWithMargins(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(), Gravity.RIGHT, 0f, 0f, 28f, 0f))
    }

}
