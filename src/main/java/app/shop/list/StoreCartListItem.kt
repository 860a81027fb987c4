/*
 * Defines the two kinds of cart list entries: a cart product with type 1, and a pre-invoice entry
 * built from a Cart with type 2. ShopItemDiffCallback matches entries by these two kinds.
 */
package app.shop.list

import ir.mimelin.android.data.model.api.shop.Cart
import app.charity.model.ShopCartsResponse.CartProduct

sealed class StoreCartListItem(val type: Int) {
    class ProductListItem(
        val productItem: CartProduct
    ) : StoreCartListItem(getTypeId()) {
        companion object ProductListItemType {
            fun getTypeId(): Int {
                return 1
            }
        }
    }
    class PreInvoiceListItem(
        val preInvoiceItem: Cart
    ) : StoreCartListItem(getTypeId()) {
        companion object PreInvoiceListItemType {
            fun getTypeId(): Int {
                return 2
            }
        }
    }
}
