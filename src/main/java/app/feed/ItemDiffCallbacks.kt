package app.feed

import androidx.recyclerview.widget.DiffUtil
import ui.shop.ListItem

object ItemDiffCallbacks {

    val itemDiffCallback = object : DiffUtil.ItemCallback<ListItem>() {
        // Identity is by product id or shop id. A StoreItem and a StoreDetailItem with the same
        // shopId still count as different items.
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

        // Always true, so an item whose id is unchanged is never rebound by a diff even if its
        // fields change.
        override fun areContentsTheSame(
            oldItem: ListItem,
            newItem: ListItem
        ): Boolean = true
    }
}
