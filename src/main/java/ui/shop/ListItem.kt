package ui.shop

import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store

/** A row of the shop's paged lists: a product, a store (plain or detailed) or the empty row. */
sealed class ListItem {

    class ProductItem(val product: Product) : ListItem()

    class StoreItem(val store: Store) : ListItem()

    class StoreDetailItem(val store: Store) : ListItem()

    object EmptyItem : ListItem()

    /** The paged lists' view type (ItemAdapter): product 0, store 1, detailed store 2, empty row 3. */
    val viewType: Int
        get() = when (this) {
            is ProductItem -> 0
            is StoreItem -> 1
            is StoreDetailItem -> 2
            EmptyItem -> 3
        }
}
