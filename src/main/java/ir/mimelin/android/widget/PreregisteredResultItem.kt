/*
 * Shows one row of a pre-registration result: a phone number with a check or uncheck icon at its
 * end, an optional reason text beside it, and a divider below. The view is a vertical LinearLayout
 * holding a horizontal row and the divider. setImage fills in the row and picks the icon from the
 * status flag, and hideDivider blanks the divider. Sizes in dp are converted to pixels by
 * multiplying by the display density.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.flight.model.LayoutParamsFactory
import app.ui.extensions.setCenterAlignment
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.resolveColor
import ir.mimelin.android.R
import splitties.resources.color
import splitties.views.dsl.core.textView

class PreregisteredResultItem(context: Context) : LinearLayout(context) {
    /**
     * The phone text is right-aligned, with 20dp between the text and its end-side status icon.
     */
    private val phoneView = HSTextView(context, 2131296263, 16f, R.color.c24).apply {
        gravity = Gravity.RIGHT
        compoundDrawablePadding = ResourceUtils.dpToPx(20)
        setBackgroundColor(resolveColor(R.color.backgroundColor_white))
    }

    /**
     * Reason text built with the Splitties DSL, vertically centred with a centre-alignment helper.
     */
    private val reasonView = textView {
        typeface = FontUtils.getDefaultFont(context)
        textSize = 12f
        setTextColor(color(R.color.c11))
        gravity = Gravity.CENTER_VERTICAL
        setCenterAlignment()
    }

    private val divider = DividerView(context)

    init {
        // 16dp in pixels; at density 2 this gives 32px top and bottom, while the existing left and
        // right padding is kept.
        val vertical = (16 * context.resources.displayMetrics.density).toInt()
        setPadding(paddingLeft,vertical,paddingRight,vertical)
        orientation = VERTICAL
        addView(
            LinearLayout(context).apply {
                // The reason wraps its text, with 16dp on each side, and fills the row's height.
                addView(reasonView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    (16 * context.resources.displayMetrics.density).toInt().let {
                        rightMargin = it
                        leftMargin = it
                    }
                    gravity = Gravity.CENTER_VERTICAL
                })
                // Width 0 with weight 1 gives the phone view all the width left after the reason,
                // with 20dp on each side.
                addView(phoneView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                    (20 * context.resources.displayMetrics.density).toInt().let {
                        rightMargin = it
                        leftMargin = it
                    }
                })
            },
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        setBackgroundColor(resolveColor(R.color.backgroundColor_white))
        addView(
            divider,
            LayoutParamsFactory.createLinear(
                LayoutParamsFactory.matchParent(),
                LayoutParamsFactory.wrapContent(),
                gravity = 0,
                top = 20
            )
        )
        layoutParams = ViewGroup.LayoutParams(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent())
    }

    /**
     * INVISIBLE keeps the divider's space, so row height is the same whether or not the divider
     * shows.
     */
    fun hideDivider() {
        divider.visibility = View.INVISIBLE
    }

    /**
     * Both branches set the phone text and an end-side icon chosen by status: check for true,
     * uncheck for false. The reason is written only when status is false and reason is non-null;
     * otherwise the reason view keeps its earlier text.
     */
    fun setImage(status: Boolean, phone: String, reason: String? = null) {
        if (status) {
            // The relative variant places the drawable at the end, which follows layout direction.
            phoneView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(
                    context, R.drawable.ic_check_circle_16
                ), null
            )
            phoneView.text = phone
        } else {
            phoneView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(
                    context, R.drawable.ic_uncheck_circle_16
                ), null
            )
            phoneView.text = phone
            reason?.let {
                reasonView.text = it
            }
        }
    }
}
