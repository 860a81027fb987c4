/*
 * A TabLayout whose background, indicator and tab text colors are read from its XML attributes,
 * with a color resource used for any attribute that is absent. The colors are applied once at
 * construction, so later changes must go through the TabLayout setters.
 */
package ir.mimelin.android.widget

import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import app.util.ResourceUtils
import ir.mimelin.android.R
import android.content.Context

class CustomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    init {
        // Positions 0 to 3 index into the CustomTabLayout styleable. Position 3 supplies the
        // selected text color and position 2 the unselected one.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout, defStyleAttr, 0)
        val bgColor = array.getColor(
            0,
            ResourceUtils.colorFromRes(context, 2131099864)
        )
        val indicatorColor = array.getColor(
            1,
            ResourceUtils.colorFromRes(context, 2131099907)
        )
        val selectedTextColor = array.getColor(
            3,
            ResourceUtils.colorFromRes(context, 2131099907)
        )
        val unSelectedTextColor = array.getColor(
            2,
            ResourceUtils.colorFromRes(context, 2131099842)
        )
        // All four colors are read before the TypedArray is recycled.
        array.recycle()

        background = ColorDrawable(bgColor)
        setSelectedTabIndicatorColor(indicatorColor)
        // setTabTextColors takes the normal color first and the selected color second.
        setTabTextColors(unSelectedTextColor, selectedTextColor)
    }
}
