/*
 * Builds a white vertical list of text rows, one per addOption call, in the order of the calls,
 * and marks the selected option with a check-mark prefix. A tap on a row reports that row's tag to
 * the single listener. The listener is read at tap time, so rows added before
 * setOnItemClickListener still report, and a tap with no listener does nothing.
 */
package ir.mimelin.android.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import app.util.setPaddingDp

/** A list of sort options (the chosen one marked); a tap reports the option's tag. */
class SortView(context: Context) : LinearLayout(context) {

    interface OnItemClickListener {
        fun onItemClick(tag: String)
    }

    private var listener: OnItemClickListener? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        setPaddingDp(0, 8, 0, 8)
    }

    fun addOption(title: String, selected: Boolean, tag: String) {
        addView(TextView(context).apply {
            text = if (selected) "✓ $title" else title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPaddingDp(16, 12, 16, 12)
            setOnClickListener { listener?.onItemClick(tag) }
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
