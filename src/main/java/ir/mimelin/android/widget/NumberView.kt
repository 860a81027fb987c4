/*
 * Shows an integer inside a small white circle with a 1dp coloured outline, layered over an
 * ArcView in a FrameLayout. The init block adds the 25dp ArcView first and the 21dp circle second,
 * centred, so the circle draws on top. setNumber only replaces the text of the label built once in
 * the field initializer.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.util.resolveColor
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import colors.ColorResolver

class NumberView(context: Context) : FrameLayout(context) {
    /**
     * This initializer runs before the init block below, because Kotlin runs initializers in
     * declaration order, so the label already exists when init adds it to the circle.
     */
    private val numberText: TextView = this.context.viewFactory
        .invoke(TextView::class.java, this.context.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        text = "1"
        textSize = 12.0f
        setTextColor(ColorResolver.getColor(this.context, 2131099815))
    }

    init {
        val arcSize = (25 * context.resources.displayMetrics.density).toInt()
        addView(ArcView(context), FrameLayout.LayoutParams(arcSize, arcSize))

        // Round outlined holder for the number
        val circle = FrameLayout(context.wrapCtxIfNeeded(0))
        circle.id = View.NO_ID
        val drawable = GradientDrawable()
        // A 50dp radius is more than half of the 21dp size, so the background draws as a full
        // circle.
        drawable.cornerRadius = circle.context.resources.displayMetrics.density * 50.0f
        drawable.setStroke(
            (1 * circle.context.resources.displayMetrics.density).toInt(),
            circle.resolveColor(2131099815)
        )
        drawable.setColor(Color.WHITE)
        circle.background = drawable

        circle.addView(numberText, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER })

        val circleSize = (21 * context.resources.displayMetrics.density).toInt()
        addView(circle, FrameLayout.LayoutParams(circleSize, circleSize).apply { gravity = Gravity.CENTER })
    }

    fun setNumber(number: Int) {
        numberText.text = number.toString()
    }
}
