package app.shop.list

import androidx.recyclerview.widget.DiffUtil

object ShopItemDiffCallback : DiffUtil.ItemCallback<ShopListItem2>() {

    /**
     * Any two pre-invoice rows count as the same item. Product rows match only when their itemId
     * is equal.
     */
    override fun areItemsTheSame(oldItem: ShopListItem2, newItem: ShopListItem2): Boolean {
        return when (oldItem) {
            is ShopListItem2.PreInvoiceListItem -> {
                newItem is ShopListItem2.PreInvoiceListItem
            }
            is ShopListItem2.ProductListItem -> {
                newItem is ShopListItem2.ProductListItem && newItem.productItem.itemId == oldItem.productItem.itemId
            }
        }
    }

    /**
     * Always false, so every matched item is rebound on each update.
     */
    override fun areContentsTheSame(oldItem: ShopListItem2, newItem: ShopListItem2): Boolean {
        return false
    }
}
