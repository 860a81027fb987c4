package ui.shop

import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store

/** A row of the shop's paged lists: a product, a store (plain or detailed) or the empty row. */
sealed class ListItem {

    class ProductItem(val product: Product) : ListItem()

    class StoreItem(val store: Store) : ListItem()

    class StoreDetailItem(val store: Store) : ListItem()

    object EmptyItem : ListItem()
}
