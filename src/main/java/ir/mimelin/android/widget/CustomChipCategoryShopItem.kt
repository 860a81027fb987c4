/*
 * A checkable chip for picking a shop subcategory. The constructor sets its stroke, font,
 * right-to-left layout, style, corner radius, colors and a fixed default text. A check listener
 * shows the close icon only while the chip is checked. Assigning subCategory replaces the text
 * with that subcategory's title.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.charity.model.SubCategory
import app.util.FontUtils
import app.util.ResourceUtils
import com.google.android.material.chip.Chip
import com.yalantis.ucrop.R
import styles.StyleUtils
import views.ViewBackgroundUtils

class CustomChipCategoryShopItem(context: Context) : Chip(context) {

    init {

        setChipStrokeWidth(ResourceUtils.floatDpToPx(0.5f))
        textSize = 12f
        isCheckable = true
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        checkedIcon = null
        typeface = FontUtils.regularTypeface(context)
        StyleUtils.applyStyle(this, R.style.Widget_MaterialComponents_Chip_Entry)
        setCloseIconTintResource(2131099808)
        setChipCornerRadiusResource(2131165291)

        ViewBackgroundUtils.setCornerRadius(this, ResourceUtils.dpToPx(10))

        chipStartPadding = ResourceUtils.dpToPxFloat(8)
        text = "کاستوم چیپ"
        setTextColor(ContextCompat.getColorStateList(context, 2131099768))
        chipStrokeColor = ContextCompat.getColorStateList(context, 2131099766)
        chipBackgroundColor = ContextCompat.getColorStateList(context, 2131099763)

        // The close icon's visibility follows each check change, so an unchecked chip never shows
        // it.
        setOnCheckedChangeListener { buttonView, isChecked ->
            isCloseIconVisible = isChecked
        }
    }

    var subCategory: SubCategory? = null
        set(value) {
            // A null assignment stores null but leaves the text that was last shown.
            value?.let {
                text = it.title
            }
            field = value
        }
}
