/*
 * Draws an outlined, rounded row that pairs a small grey title with an amount followed by the
 * toman label. The title takes all spare width and the amount sits at the far end. setValue
 * re-renders only the amount text, and init calls it with zero so the row is never blank.
 */
package ir.mimelin.android.ui.shop.fragments.product

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.endMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalMargin
import splitties.views.dsl.core.wrapContent
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils

@SuppressLint("ViewConstructor")
class ProfitLayout(context: Context, titleText: String) : LinearLayout(context) {

    /**
     * Declared above the init block, so it already exists when init adds it and calls setValue.
     */
    private val valueView = textView()

    init {

        orientation = HORIZONTAL
        // In a right-to-left horizontal LinearLayout the first child goes on the right, so the
        // title sits on the right and the amount on the left whatever the device locale.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        background = GradientDrawable().apply {
            setStroke(dip(1), ResourceUtils.getColor(context, R.color.colorPrimary))
            cornerRadius = dp(8)
        }

        addView(textView {
            text = titleText
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            typeface = FontUtils.regular(context)
            setTextColor(Color.parseColor("#99000000"))
        }, lParams(width = 0, height = wrapContent) {
            weight = 1f
            startMargin = dip(12)
            verticalMargin = dip(8)
            gravity = Gravity.CENTER_VERTICAL
        })

        addView(valueView, lParams(wrapContent, wrapContent) {
            endMargin = dip(8)
            gravity = Gravity.CENTER_VERTICAL
        })

        setValue(0L)
    }

    /**
     * Formats the number and hands it to buildStyledText with the toman string, two colours, two
     * typefaces and the sizes 14 and 10 sp, one for each part.
     */
    fun setValue(value: Long) {
        valueView.text = PriceFormatter.buildStyledText(
            PriceFormatter.formatPrice(value),
            context.getString(R.string.toman),
            ContextCompat.getColor(context, R.color.colorPrimary),
            ContextCompat.getColor(context, 2131099793),
            FontUtils.bold(context),
            FontUtils.medium(context), 14f, 10f
        )
    }
}
