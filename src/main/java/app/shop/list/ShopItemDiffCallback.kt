/*
 * Tells DiffUtil how to match cart list entries between an old list and a new one.
 */
package app.shop.list

import androidx.recyclerview.widget.DiffUtil

object ShopItemDiffCallback : DiffUtil.ItemCallback<StoreCartListItem>() {

    override fun areItemsTheSame(oldItem: StoreCartListItem, newItem: StoreCartListItem): Boolean {
        // A pre-invoice entry matches any other pre-invoice entry. Product entries match only when
        // their itemId is equal, and entries of different kinds never match.
        return when (oldItem) {
            is StoreCartListItem.PreInvoiceListItem -> {
                newItem is StoreCartListItem.PreInvoiceListItem
            }
            is StoreCartListItem.ProductListItem -> {
                newItem is StoreCartListItem.ProductListItem && newItem.productItem.itemId == oldItem.productItem.itemId
            }
        }
    }

    override fun areContentsTheSame(oldItem: StoreCartListItem, newItem: StoreCartListItem): Boolean {
        // Returning false makes every matched pair count as changed, so each one is rebound on
        // every update.
        return false
    }
}
