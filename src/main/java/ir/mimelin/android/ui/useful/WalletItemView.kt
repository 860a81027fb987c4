/*
 * Shows one wallet transaction as a flat card row, filled in by setValues after the row layout is
 * inflated into this card. Each setValues call first runs resetViews, so a reused view keeps
 * nothing from an earlier row. It then sets the title and time, a signed price whose colour
 * follows its sign, and the invite and refer ids split from the subtitle. Last come a fallback
 * icon chosen by the price sign and the divider's visibility.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.format
import app.util.getDrawable
import app.util.hide
import app.util.show
import ir.mimelin.android.R
import kotlinx.android.synthetic.main.item_wallet_transaction.view.*
import kotlin.math.abs

class WalletItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    init {
        FrameLayout.inflate(context, R.layout.item_wallet_transaction, this)
    }

    /**
     * Puts back the defaults that setValues may change (green price, visible ids, empty logo,
     * divider shown), so that setValues starts from a known state.
     */
    private fun resetViews(){
        tvPrice.text = ""
        tvTime.text = ""
        tvTransactionTitle.text = ""
        ivArrow.hide()
        tvInviteId.show()
        tvReferId.show()
        tvInviteId.text = ""
        tvReferId.text = ""
        tvPrice.setTextColor(ContextCompat.getColor(context, R.color.green))
        tvToman.setTextColor(ContextCompat.getColor(context, R.color.green))
        ivChartbox.show()
        ivLogo.setImageDrawable(null)
        divider.show()
    }


    fun setValues(title: String, subTitle: String, time: String, priceToman: Int,@DrawableRes icon: Int =0, @ColorRes iconColor: Int, isLastItem:Boolean, isEarnIncomeThreeItems:Boolean){
        // Layout params are replaced on every call: full width, height wrapping the content.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.isClickable = true
        root.isFocusable = true
        radius = 0F
        cardElevation = 0F
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        root.setBackgroundResource(outValue.resourceId)

        resetViews()
        tvTransactionTitle.text = title
        // An icon of 0 means none was given, so the logo stays empty here and the sign-based
        // fallback below fills it.
        if (icon !=0)
            ivLogo.setImageDrawable(getDrawable(context, icon))
        ivLogo.setColorFilter(ContextCompat.getColor(context, R.color.white))

        try {
            // The Int is widened to Long before abs, so Int.MIN_VALUE does not overflow. The minus
            // sign is added by hand. For example, -1500 becomes "-" plus the formatted 1500, shown
            // in red with the chart box hidden.
            var priceStr = abs(priceToman.toLong()).format()
            if (priceToman < 0) {
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvToman.setTextColor(ContextCompat.getColor(context, R.color.red))
                priceStr = "-$priceStr"
                ivChartbox.hide()
            }
            context.getString(R.string.toman)
            tvPrice.text = priceStr
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            tvToman.visibility = View.GONE
            tvPrice.text = context.getString(R.string.unknown)
        }
        tvTime.text = time

        try {
            ivArrow.show()
            // The subtitle holds the invite id and the refer id separated by '-'
            val inviteId = subTitle.substring(0, subTitle.indexOf('-'))
            tvInviteId.text = inviteId
            // For "12-34" the invite id is "12" and the refer id is "34". With no '-', indexOf
            // gives -1, substring throws, and the catch hides the arrow.
            val referId = subTitle.substring(subTitle.indexOf('-') + 1, subTitle.length)
            tvReferId.text = referId
            if (inviteId.trim().isEmpty()) tvInviteId.visibility = View.GONE
            if (referId.trim().isEmpty()) tvReferId.visibility = View.GONE
            // The arrow stays visible only when both ids are non-blank.
            if (inviteId.trim().isEmpty() || referId.trim().isEmpty()) ivArrow.visibility = View.GONE
        } catch (e: Exception) {
            ivArrow.visibility = View.GONE
        }
        // This runs only when no icon was set above: zero or positive amounts get the income icon,
        // negative ones the debt icon.
        if (ivLogo.drawable == null)
            ivLogo.setImageDrawable(ContextCompat.getDrawable(context,
                if (priceToman >= 0) R.drawable.ic_income_notification else R.drawable.ic_debt_notification))
        if(isLastItem) divider.visibility = View.GONE
        if(isEarnIncomeThreeItems) divider.visibility = View.GONE
    }

}
