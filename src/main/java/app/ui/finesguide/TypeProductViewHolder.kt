/*
 * Binds ShopItem.ProductItem rows by converting each to a ListItem.ProductItem and handing it to a
 * PlaceholderUi.
 */
package app.ui.finesguide

import android.view.ViewGroup

import views.LayoutParamsUtils

import ui.shop.ListItem

import app.shop.list.BaseViewHolder
import app.shop.list.ShopItem

class TypeProductViewHolder constructor(
    private val ui: PlaceholderUi,
    private val onItemClickListener: (ListItem) -> Unit
) : BaseViewHolder<ShopItem.ProductItem>(ui.root) {
    override fun bind(item: ShopItem.ProductItem?, position: Int) {
        // The row size is reapplied on every bind, even when item is null.
        ui.root.layoutParams = ViewGroup.LayoutParams(LayoutParamsUtils.itemWidth(), LayoutParamsUtils.itemHeight())
        item?.let {
            val typeProduct = ListItem.ProductItem(it.product)
            ui.bind(typeProduct)
            ui.root.setOnClickListener {
                // The click reports the wrapper that was bound above, not the original ShopItem.
                onItemClickListener(typeProduct)
            }
        }
    }
}
