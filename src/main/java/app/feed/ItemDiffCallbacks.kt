/*
 * Tells the paging adapter whether an old and a new ListItem are the same row and whether that row
 * must be rebound. Neither when has an else branch, so a new ListItem subtype needs a branch in
 * both.
 */
package app.feed

import androidx.recyclerview.widget.DiffUtil
import ui.shop.ListItem

object ItemDiffCallbacks {

    val itemDiffCallback = object : DiffUtil.ItemCallback<ListItem>() {
        // Products match by product.id and stores by shopId. Any two EmptyItem values match. Items
        // of different subtypes never match, so a StoreItem and a StoreDetailItem with the same
        // shopId are still different rows.
        override fun areItemsTheSame(
            oldItem: ListItem,
            newItem: ListItem
        ): Boolean = when (oldItem) {
            is ListItem.ProductItem -> {
                newItem is ListItem.ProductItem && newItem.product.id == oldItem.product.id
            }

            is ListItem.EmptyItem -> {
                newItem is ListItem.EmptyItem
            }

            is ListItem.StoreItem -> {
                newItem is ListItem.StoreItem && newItem.store.shopId == oldItem.store.shopId
            }

            is ListItem.StoreDetailItem -> {
                newItem is ListItem.StoreDetailItem && newItem.store.shopId == oldItem.store.shopId
            }
        }

        // Same when the product or store compares equal, so a changed price, stock or name rebinds
        // the row.
        override fun areContentsTheSame(
            oldItem: ListItem,
            newItem: ListItem
        ): Boolean = when (oldItem) {
            is ListItem.ProductItem -> newItem is ListItem.ProductItem && newItem.product == oldItem.product
            is ListItem.EmptyItem -> newItem is ListItem.EmptyItem
            is ListItem.StoreItem -> newItem is ListItem.StoreItem && newItem.store == oldItem.store
            is ListItem.StoreDetailItem -> newItem is ListItem.StoreDetailItem && newItem.store == oldItem.store
        }
    }
}
