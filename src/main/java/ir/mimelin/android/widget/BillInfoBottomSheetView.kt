/*
 * Card view that inflates res_view_bill_info_cardview into itself and fills its parent's width. It
 * gives the inner containerCard the theme's selectableItemBackground as touch feedback, then
 * clears the card's own background.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import ir.mimelin.android.R
import kotlinx.android.synthetic.main.res_view_bill_info_cardview.view.*

class BillInfoBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    init {
        init()
    }

    private fun init() {
        inflate(context, R.layout.res_view_bill_info_cardview, this)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        containerCard.isClickable = true
        containerCard.isFocusable = true
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        containerCard.setBackgroundResource(outValue.resourceId)
        // This runs after setup, so the card itself draws no background behind containerCard.
        setBackground(null)
    }

}
