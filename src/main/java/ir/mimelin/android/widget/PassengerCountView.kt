package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * A passenger-type row of the flight search: icon, title and age range, and a count between a
 * minus and a plus button. The buttons only report the click; the owner changes the count.
 */
class PassengerCountView(context: Context) : LinearLayout(context) {

    interface OnButtonClickListener {
        fun onMinusClick()
        fun onPlusClick()
    }

    private val icon = ImageView(context)
    private val title = TextView(context)
    private val subtitle = TextView(context)
    private val minus = TextView(context).apply { text = "−"; textSize = 20f; gravity = Gravity.CENTER }
    private val count = TextView(context).apply { textSize = 16f; gravity = Gravity.CENTER }
    private val plus = TextView(context).apply { text = "+"; textSize = 20f; gravity = Gravity.CENTER }
    private var listener: OnButtonClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val d = resources.displayMetrics.density
        addView(icon, LayoutParams((32 * d).toInt(), (32 * d).toInt()))
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(title)
            addView(subtitle)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val button = (40 * d).toInt()
        addView(minus, LayoutParams(button, button))
        addView(count, LayoutParams(button, button))
        addView(plus, LayoutParams(button, button))
        minus.setOnClickListener { listener?.onMinusClick() }
        plus.setOnClickListener { listener?.onPlusClick() }
    }

    fun setValues(titleText: String, subtitleText: String, @DrawableRes iconRes: Int) {
        title.text = titleText
        subtitle.text = subtitleText
        icon.setImageResource(iconRes)
    }

    /** Shows the count; the minus button is disabled at [min]. */
    fun setCount(value: Int, min: Int = 0) {
        count.text = value.toString()
        minus.isEnabled = value > min
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        this.listener = listener
    }
}
