/*
 * Shows a 48-dp-tall row with a ripple background, holding a title and a checkbox packed against
 * the right edge. The checkbox only mirrors the state passed to setChecked.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import app.flight.model.LayoutParamsFactory
import ir.mimelin.android.R
import app.util.dp
import app.util.rippleBackground

class CheckableListItemView(context: Context) : LinearLayout(context) {
    private val titleView: HSTextView = HSTextView(context, R.font.ir_sans, 14f, color = R.color.black65)
    /**
     * Not clickable, so tapping it does not toggle it.
     */
    private val checkBox: AppCompatCheckBox = AppCompatCheckBox(context).apply { isClickable = false }

    init {
        orientation = HORIZONTAL
        // The title is added before the checkbox. In a left-to-right layout the checkbox therefore
        // sits 16 dp from the right edge, with the title 24 dp to its left.
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        titleView.layoutParams =
            LayoutParamsFactory.linearParams(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent)
                .apply { rightMargin = 24.dp }
        checkBox.layoutParams =
            LayoutParamsFactory.linearParams(LayoutParamsFactory.wrapContent, LayoutParamsFactory.wrapContent)
                .apply { rightMargin = 16.dp }
        rippleBackground()
        addView(titleView)
        addView(checkBox)
    }

    fun setChecked(checked: Boolean) {
        // Skips the write when the state already matches.
        if (checked == checkBox.isChecked) return
        checkBox.isChecked = checked
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the parent; height is always exactly 48 dp.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                48.dp,
                MeasureSpec.EXACTLY
            )
        )
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTitle(@StringRes title: Int) {
        val text = context.getString(title)
        setTitle(text)
    }
}
