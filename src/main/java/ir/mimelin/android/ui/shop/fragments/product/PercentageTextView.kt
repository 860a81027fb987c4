/*
 * A small centered label for a percentage, drawn as green text-free pill: dark translucent text on
 * a faint green fill with a thin green outline.
 */
package ir.mimelin.android.ui.shop.fragments.product

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import splitties.dimensions.dp
import app.ui.extensions.setCenterAlignment
import app.util.getHairlineWidth
import app.util.getLabelTypeface

@SuppressLint("ViewConstructor")
class PercentageTextView(context: Context, text: String) : AppCompatTextView(context) {

    init {

        setTextColor(Color.parseColor("#99000000"))
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so this gives 10sp text that follows the user's
        // font scale.
        setTextSize(2, 10f)
        typeface = getLabelTypeface(context)
        setText(text)
        setCenterAlignment()
        gravity = Gravity.CENTER

        // Rounded, outlined background
        val shape = GradientDrawable()

        shape.setStroke(getHairlineWidth(context), Color.parseColor("#12CC80"))
        // This is the stroke green at alpha 0x1A, about 10 percent, which gives a pale fill inside
        // the outline.
        shape.setColor(Color.parseColor("#1A12CC80"))
        shape.cornerRadius = dp(16)

        background = shape
    }
}
