/*
 * Draws a rounded, outlined card holding one centered label whose colors switch between two sets
 * depending on a selection flag. setColors stores six color resource ids and repaints.
 * setIsSelected and toggle change the flag and repaint through updateColors, which picks the fill,
 * stroke and text color for the current state. The nested types describe filter choices:
 * FilterItem pairs a FilterColors set with a mutable selected flag, and BankCardFilter lists the
 * labelled bank card filters.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import app.flight.model.LayoutParamsFactory
import app.bill.model.PackagesResponse
import app.util.FontUtils
import app.util.ResourceUtils

class FilterCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Sealed, so the only kinds are the two subclasses below; each supplies a default FilterColors
     * that a caller may override.
     */
    sealed class FilterItem(val colors: FilterColors, var selected: Boolean) {

        class BankCardFilterItem(val bankCardFilter: BankCardFilter,
                                 selected: Boolean = false,
                                 filterColors: FilterColors = FilterColors(
                                     2131099907,
                                     2131099814,
                                     2131099814,
                                     2131099818,
                                     2131099777,
                                     2131099816
                                 )) : FilterItem(filterColors, selected)

        class NetPackageFilterItem(val netPackage: PackagesResponse.PackageCategory, selected: Boolean = false, filterColors: FilterColors = FilterColors(
            2131099907,
            2131099828,
            2131099828,
            2131099818,
            2131099820,
            2131099815
        )) : FilterItem(filterColors, selected)

    }

    private val titleView: TextView = TextView(context).apply {
        textSize = 12f
        typeface = FontUtils.getTypeface(context)
        minWidth = ResourceUtils.dp(76)
        gravity = Gravity.CENTER
    }

    init {
        // The starting fill and stroke use the same ids as BankCardFilterItem's default unselected
        // fill and stroke.
        setCardBackgroundColor(ContextCompat.getColor(context, 2131099777))
        radius = ResourceUtils.dpFloat(16)
        cardElevation = 0f
        strokeColor = ContextCompat.getColor(context, 2131099816)
        strokeWidth = ResourceUtils.dp(1)
        layoutParams = LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), 32f)

        addView(titleView, LayoutParamsFactory.createFrame(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent(), Gravity.CENTER,
                marginStart = 8f, marginEnd = 8f))
    }


    /**
     * The value -1 means that no color resource has been stored. setColors should run before
     * setIsSelected or toggle, because updateColors resolves these values with
     * ContextCompat.getColor.
     */
    private var selectedTextColor: Int = -1
    private var selectedFillColor: Int = -1
    private var selectedStrokeColor: Int = -1
    private var unselectedTextColor: Int = -1
    private var unselectedFillColor: Int = -1
    private var unselectedStrokeColor: Int = -1

    /**
     * The selection state used for coloring; it is kept apart from the card's checked state.
     */
    private var isSelected: Boolean = false

    /**
     * One flag picks all three colors, so with isSelected true the card uses selectedFillColor,
     * selectedStrokeColor and selectedTextColor together.
     */
    private fun updateColors() {
        setCardBackgroundColor(ContextCompat.getColor(context, if (isSelected) selectedFillColor else unselectedFillColor))
        strokeColor = ContextCompat.getColor(context, if (isSelected) selectedStrokeColor else unselectedStrokeColor)
        titleView.setTextColor(ContextCompat.getColor(context, if (isSelected) selectedTextColor else unselectedTextColor))
    }

    /**
     * The parameters follow the same order as the fields of FilterColors, so a FilterColors can be
     * passed into this call field by field in order.
     */
    fun setColors(@ColorRes  selectedTextColor: Int,
                  @ColorRes selectedFillColor: Int,
                  @ColorRes selectedStrokeColor: Int,

                  @ColorRes unselectedTextColor: Int,
                  @ColorRes unselectedFillColor: Int,
                  @ColorRes unselectedStrokeColor: Int
    ) {
        this.selectedFillColor = selectedFillColor
        this.selectedStrokeColor = selectedStrokeColor
        this.selectedTextColor = selectedTextColor
        this.unselectedFillColor = unselectedFillColor
        this.unselectedStrokeColor = unselectedStrokeColor
        this.unselectedTextColor = unselectedTextColor
        updateColors()
    }

    fun setIsSelected(isSelected: Boolean) {
        this.isSelected = isSelected
        updateColors()
    }

    fun setText(text: String) {
        titleView.text = text
    }

    /**
     * Flips only the local flag and repaints. super.toggle is not called, so the card's checked
     * state stays as it was.
     */
    override fun toggle() {
        isSelected = !isSelected
        updateColors()
    }

    @Keep
    enum class BankCardFilter(@StringRes val title: Int) {
        ALL(2131951707),
        MY_CARDS(2131952633),
        DESTINATION_CARDS(2131952076),
        MY_SHBAS(2131953069)
    }

    @Keep
    data class FilterColors(
        @ColorRes val selectedTextColor: Int,
        @ColorRes val selectedFillColor: Int,
        @ColorRes val selectedStrokeColor: Int,
        @ColorRes val unselectedTextColor: Int,
        @ColorRes val unselectedFillColor: Int,
        @ColorRes val unselectedStrokeColor: Int
    )

}
