/*
 * A checkable Material Chip that shows one price and carries it as an Int tag; it implements
 * PriceChipView so PriceChipGroup can set, read and check it. Its look is set once in init: icons
 * hidden, centred 12sp text, and background and text colours taken from state selectors so they
 * follow the checked state.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.cart.summary.PriceChipView
import app.util.FontUtils
import app.util.PriceFormatter
import com.google.android.material.chip.Chip
import ir.mimelin.android.R

class PriceChipImp(override val ctx: Context) : Chip(ctx), PriceChipView {
    override val root: PriceChipImp = this


    init {
        isCheckable = true
        isCheckedIconVisible = false
        isChipIconVisible = false
        isCloseIconVisible = false
        // 2dp of elevation in pixels, for example 4px at density 2.
        elevation = context.resources.displayMetrics.density * 2f
        textAlignment = TEXT_ALIGNMENT_CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        typeface = FontUtils.getFont(ctx)
        chipBackgroundColor = ContextCompat.getColorStateList(ctx, R.color.selector_pricebox_bg)
        setTextColor(ContextCompat.getColorStateList(ctx, R.color.selector_price))
    }

    /**
     * Stored in the view tag; reads return null when the tag is not an Int.
     */
    override var chipTag: Int?
        get() = tag as? Int
        set(value) {
            tag = value
        }

    override fun setPrice(price: Int) {
        // The price is widened to Long before PriceFormatter formats it.
        text = PriceFormatter.convertToRial(price.toLong())
    }

    override fun setPriceChipChecked(isChecked: Boolean) {
        setChecked(isChecked)
    }


}
