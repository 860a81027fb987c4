/*
 * Shows one Specification in a SpecificationView. It passes the title and value, with null
 * replaced by an empty string, and the divider flag, which the adapter sets on every row except
 * the last.
 */
package app.ui.shop

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.shop.fragments.product.adapter.SpecificationView

class SpecificationViewHolder(val view: SpecificationView) :
    BaseViewHolder<ShopItem.SpecificationItem>(view) {

    fun bind(data: ShopItem.SpecificationItem, hasDivider: Boolean) {
        view.layoutParams = FrameLayout.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        view.setValue(data.data.title.orEmpty(), data.data.value.orEmpty(), hasDivider)
    }

}
