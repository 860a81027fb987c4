/*
 * Binds a required field as a ChipGroup laid out two chips per row and keeps the field's result
 * list in step with the checked chips. The chips are created in a posted block, after layout,
 * because their width comes from the group's measured width. Both the group listener and each
 * chip's listener clear result and refill it from checkedChipIds.
 */
package app.shop.list

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.chip.ChipGroup
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.ui.widgets.CustomChip
import app.util.dpToPx

class ChipListViewHolder(private val mItem: ChipGroup) : RequireFieldViewHolder(mItem) {

    override fun bind(requiredField: Product.RequiredField, position: Int) {
        mItem.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // When singleSelection is null, the group defaults to single selection.
        mItem.isSingleSelection = requiredField.singleSelection ?: true

        // Chip width depends on the measured group width: two chips per row
        mItem.post {
            // Clearing first stops a rebind from stacking new chips on those of an earlier field.
            mItem.removeAllViews()
            // Example: a measured width of 1000 px with 16 px spacing gives 1000 / 2 - 16 = 484 px
            // per chip.
            val chipWidth = mItem.measuredWidth / 2 - mItem.chipSpacingHorizontal
            // One chip is created for each list entry.
            repeat(requiredField.list.size) {
                val chip = CustomChip(mItem.context)
                chip.setOnCheckedChangeListener { _, _ -> collectCheckedTexts(requiredField) }
                mItem.addView(chip, FrameLayout.LayoutParams(chipWidth, dpToPx(56), Gravity.CENTER))
            }
        }

        // result is rebuilt on each change and holds the text of every checked chip.
        mItem.setOnCheckedChangeListener { group, _ ->
            requiredField.result.clear()
            group.checkedChipIds.withIndex().forEach {
                // -1 is View.NO_ID, so such an entry has no chip to look up.
                if (it.value != -1) {
                    val text = group.findViewById<CustomChip>(it.value).text.toString()
                    requiredField.result.add(text)
                }
            }
        }
    }

    private fun collectCheckedTexts(requiredField: Product.RequiredField) {
        // Starting from an empty result drops chips that are no longer checked.
        requiredField.result.clear()
        mItem.checkedChipIds.forEach { id ->
            if (id != -1) {
                requiredField.result.add(mItem.findViewById<CustomChip>(id).text.toString())
            }
        }
    }
}
