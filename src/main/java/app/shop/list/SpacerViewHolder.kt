/*
 * Sizes a blank view to the full width and to the height held in a ValueItem's value.
 */
package app.shop.list

import android.view.View
import android.view.ViewGroup

class SpacerViewHolder(private val view: View) : BaseViewHolder<ShopItem.ValueItem>(view) {

    override fun bind(item: ShopItem.ValueItem?, position: Int) {
        // A null item sets layoutParams to null.
        view.layoutParams = item?.let { ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, it.value) }
    }
}
