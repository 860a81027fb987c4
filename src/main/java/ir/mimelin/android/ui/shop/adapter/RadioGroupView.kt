/*
 * Builds a vertical block with a right-aligned title over a full-width RadioGroup. The caller adds
 * the radio buttons and sets the title text.
 */
package ir.mimelin.android.ui.shop.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import ir.mimelin.android.widget.HSTextView
import layout.LayoutHelper

class RadioGroupView(context: Context) : LinearLayout(context) {

    val tvTitle: HSTextView
    val radioGroup: RadioGroup

    init {

        orientation = VERTICAL

        tvTitle = HSTextView(
            context,
            2131296263,
            color = 2131099782
        )

        // Both views are created first and added afterwards, title then group; that add order sets
        // their top-to-bottom order.
        radioGroup = RadioGroup(context)

        addView(
            tvTitle,
            LayoutHelper.createLinearWithGravity(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT,
                rightMargin = 8
            ))
        addView(
            radioGroup,
            LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }
}
