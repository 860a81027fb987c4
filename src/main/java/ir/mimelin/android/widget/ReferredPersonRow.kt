/*
 * Builds one row in a vertical list of referred people: a phone line, a joined-at line below it
 * and a thin divider. init creates all three views once. setData fills the texts and decides
 * whether the divider stays.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils
import views.TextViewUtils

class ReferredPersonRow(context: Context) : LinearLayout(context) {

    val phoneView: TextView
    val joinedAtView: TextView
    val dividerView: ImageView

    init {

        orientation = VERTICAL

        // Both text lines are right-aligned with the same right margin of 16, so their right edges
        // line up.
        phoneView = TextView(context).apply {
            typeface = FontUtils.medium(context)
            TextViewUtils.setTextColor(this, ContextCompat.getColor(context, R.color.dark_gray))
            textSize = 12f
            layoutParams = LayoutParamsFactory.linearParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                topMargin = 15,
                rightMargin = 16
            )
        }

        addView(phoneView)

        joinedAtView = TextView(context).apply {
            typeface = FontUtils.medium(context)
            TextViewUtils.setTextColor(this, ContextCompat.getColor(context, R.color.gray40))
            textSize = 12f
            layoutParams = LayoutParamsFactory.linearParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                topMargin = 6,
                rightMargin = 16
            )
        }

        addView(joinedAtView)

        // The divider is 1 high with FIT_XY, so its drawable stretches into a full-width line.
        dividerView = ImageView(context).apply {
            layoutParams = LayoutParamsFactory.linearParams(
                LayoutParamsFactory.matchParent(),
                1,
                Gravity.CENTER,
                14,
                10,
                14
            )
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.line_divider_gray))
            scaleType = ImageView.ScaleType.FIT_XY
        }

        addView(dividerView)
    }

    fun setData(phone: String, joinedAt: String, hasDivider: Boolean) {
        phoneView.text = phone
        joinedAtView.text = joinedAt

        // Removing the divider cannot be undone: a later call with hasDivider true does not add it
        // back. The joined-at line then gets a bottom margin of 10, which keeps spacing at the
        // row's lower edge.
        if (!hasDivider) {
            removeView(dividerView)
            (joinedAtView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = ResourceUtils.dp(10)
            }
        }
    }
}
