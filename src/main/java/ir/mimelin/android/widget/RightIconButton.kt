/*
 * Builds a compact button from a text label followed by an icon, packed against the right edge, on
 * a ripple background. setValues supplies the icon and the text, and colors each one separately.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.setRippleBackground

class RightIconButton(context: Context) : LinearLayout(context) {

    val textView: TextView
    val iconView: ImageView

    init {
        orientation = HORIZONTAL

        gravity = Gravity.RIGHT

        setRippleBackground(this)

        textView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            typeface = FontUtils.regular(context)
            gravity = Gravity.RIGHT
        }

        iconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE

            gravity = Gravity.RIGHT
        }

        // The text is added before the icon, so in a left-to-right layout the icon is the
        // rightmost child. The text's right margin of 4 sets the gap between them.
        addView(textView, LayoutParamsFactory.sizedLinearParams(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()).apply {
            rightMargin = ResourceUtils.dp(4)
        })

        addView(iconView, LayoutParamsFactory.sizedLinearParams(18, 18))
    }

    fun setValues(@DrawableRes icon: Int, value: CharSequence, @ColorRes textColorRes: Int, @ColorRes iconColorRes: Int) {
        iconView.setImageDrawable(ResourceUtils.getDrawable(context, icon))
        textView.text = value

        textView.setTextColor(ResourceUtils.getColor(context, textColorRes))
        // The color filter tints the icon separately from the text color.
        iconView.setColorFilter(ResourceUtils.getColor(context, iconColorRes))
    }

}
