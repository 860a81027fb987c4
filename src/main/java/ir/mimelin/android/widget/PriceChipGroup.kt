/*
 * Lays out price chips in a multi-line Material ChipGroup where at most one is checked, and passes
 * the checked chip's tag to chipGroupListener. setData stores a copy of the (price, checked)
 * pairs. It defers building the chips until after layout, so chip width can be computed from the
 * group's measured width. selectPrice later moves the checked state to the chip whose tag matches.
 * The group serves as its own Splitties Ui root.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.ViewGroup
import androidx.core.view.children
import app.cart.summary.PriceChipView
import app.cart.summary.createPriceChip
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import splitties.views.dsl.core.Ui

class PriceChipGroup(override val ctx: Context) : Ui, ChipGroup(ctx) {
    override val root: PriceChipGroup = this

    /**
     * Tag of the last checked chip.
     */
    private var selectedTag: Int? = null
    /**
     * Each price is paired with whether its chip starts checked; outside code can write it only
     * through pricesList.
     */
    var priceList = arrayListOf<Pair<Int, Boolean>>()
        private set

    var chipGroupListener: ((Int) -> Unit)? = null

    /**
     * Replaces the backing list object itself, whereas setData copies into the existing list and
     * rebuilds the chips.
     */
    var pricesList: ArrayList<Pair<Int, Boolean>>
        get() = priceList
        set(value) {
            priceList = value
        }


    init {
        // Single selection makes checking one chip uncheck the one checked before.
        isSingleSelection = true
        isSingleLine = false
        // A 10dp gap between chips in both directions.
        chipSpacingHorizontal = (10 * context.resources.displayMetrics.density).toInt()
        chipSpacingVertical = (10 * context.resources.displayMetrics.density).toInt()
        setOnCheckedChangeListener { group, checkedId ->
            val chip = group.findViewById<Chip>(checkedId)
            // A missing chip or a tag of another type is ignored
            try {
                selectedTag = chip.tag as? Int
                // The listener gets the chip's Int tag, which buildChips sets to the price.
                selectedTag?.let { chipGroupListener?.invoke(it) }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Rebuilds from scratch, dropping earlier chips. spanCount must be positive, since zero makes
     * the division throw. Example: width 1000px, spanCount 3 and spacing 30px give (1000 / 3) - 30
     * = 303px per chip.
     */
    private fun buildChips(spanCount: Int, priceList: ArrayList<Pair<Int, Boolean>>) {
        removeAllViews()
        val spanWidth = (measuredWidth / spanCount) - chipSpacingHorizontal
        priceList.forEachIndexed { index, it ->
            addView(
                ctx.createPriceChip().apply {
                    setPrice(it.first)
                    chipTag = it.first
                    // The checked state comes from the pair's second value.
                    setPriceChipChecked(it.second)
                }.root,
                ViewGroup.LayoutParams(spanWidth, (50 * context.resources.displayMetrics.density).toInt())
            )
        }
    }

    fun setData(priceList: ArrayList<Pair<Int, Boolean>>, chipSpanCount: Int) {
        this.priceList.clear()
        this.priceList.addAll(priceList)
        // Posting waits until the view has been laid out, so measuredWidth in buildChips is not
        // the zero it may be before the first layout.
        post {
            buildChips(chipSpanCount, priceList)
        }
    }

    /**
     * Checks the chip whose tag equals price and unchecks every other PriceChipView child,
     * including untagged ones; if no tag matches, all end up unchecked.
     */
    fun selectPrice(price: Int) {
        children.forEachIndexed { index, view ->
            if (view is PriceChipView) {
                val chipTag = view.chipTag
                if (chipTag != null) {
                    if (chipTag == price) {
                        view.setPriceChipChecked(true)
                    } else {
                        view.setPriceChipChecked(false)
                    }
                } else {
                    view.setPriceChipChecked(false)
                }
            }
        }
    }
}
