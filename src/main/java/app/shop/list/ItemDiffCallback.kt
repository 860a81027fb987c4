/*
 * Tells DiffUtil how to compare paged shop rows. Identity is decided by the ShopItem subclass
 * alone, and content by one key field per subclass. DiffUtil calls areContentsTheSame only for
 * pairs that areItemsTheSame accepted.
 */
package app.shop.list

import androidx.recyclerview.widget.DiffUtil

object ItemDiffCallback : DiffUtil.ItemCallback<ShopPagingData>() {
    /**
     * Compares the key of each subclass: url, store shopId, product id, value or text. Any
     * SpacerItem matches any other SpacerItem, and IconItem never matches, so icon rows are always
     * rebound. Two ProductItems whose product id is 5 count as unchanged even if their other
     * product fields differ.
     */
    override fun areContentsTheSame(oldItem: ShopPagingData, newItem: ShopPagingData) = when (val o = oldItem.itemModels) {
        is ShopItem.UrlItem -> newItem.itemModels.let { n -> n is ShopItem.UrlItem && n.url == o.url }
        is ShopItem.StoreItem -> newItem.itemModels.let { n -> n is ShopItem.StoreItem && n.store.shopId == o.store.shopId }
        is ShopItem.SpacerItem -> newItem.itemModels is ShopItem.SpacerItem
        is ShopItem.ProductItem -> newItem.itemModels.let { n -> n is ShopItem.ProductItem && n.product.id == o.product.id }
        is ShopItem.ValueItem -> newItem.itemModels.let { n -> n is ShopItem.ValueItem && n.value == o.value }
        is ShopItem.StoreHeaderItem -> newItem.itemModels.let { n -> n is ShopItem.StoreHeaderItem && n.store.shopId == o.store.shopId }
        is ShopItem.TextItem -> newItem.itemModels.let { n -> n is ShopItem.TextItem && n.text == o.text }
        is ShopItem.IconItem -> false
        is ShopItem.StoreInfoItem -> newItem.itemModels.let { n -> n is ShopItem.StoreInfoItem && n.store.shopId == o.store.shopId }
    }

    /**
     * Any two rows of the same subclass count as the same item, for example two different
     * ProductItems. The when is exhaustive over the sealed class, so a new subclass needs a branch
     * in both methods.
     */
    override fun areItemsTheSame(oldItem: ShopPagingData, newItem: ShopPagingData) = when (oldItem.itemModels) {
        is ShopItem.UrlItem -> newItem.itemModels is ShopItem.UrlItem
        is ShopItem.StoreItem -> newItem.itemModels is ShopItem.StoreItem
        is ShopItem.SpacerItem -> newItem.itemModels is ShopItem.SpacerItem
        is ShopItem.ProductItem -> newItem.itemModels is ShopItem.ProductItem
        is ShopItem.ValueItem -> newItem.itemModels is ShopItem.ValueItem
        is ShopItem.StoreHeaderItem -> newItem.itemModels is ShopItem.StoreHeaderItem
        is ShopItem.TextItem -> newItem.itemModels is ShopItem.TextItem
        is ShopItem.IconItem -> newItem.itemModels is ShopItem.IconItem
        is ShopItem.StoreInfoItem -> newItem.itemModels is ShopItem.StoreInfoItem
    }
}
