package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PriceFormatter

/** One row of the invitees card: a label on the right and its count on the left. */
class IncomeItemRow(context: Context) : LinearLayout(context) {
    private val countView = TextView(context)
    private val labelView = TextView(context).apply { gravity = Gravity.RIGHT }

    init {
        orientation = HORIZONTAL
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(labelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** The row's label. */
    fun setValue(label: String) {
        labelView.text = label
    }

    /** The row's count. */
    fun setTitleValue(count: Long) {
        countView.text = PriceFormatter.format(count)
    }
}
