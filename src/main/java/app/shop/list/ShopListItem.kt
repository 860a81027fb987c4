package app.shop.list

import app.charity.model.ShopCartsResponse
import ir.mimelin.android.data.model.api.shop.Cart

/** A row of the cart list: one store's cart, or the pre-invoice of all carts below them. */
sealed class ShopListItem {
    class CartItem(val cart: Cart) : ShopListItem()

    class PreInvoiceItem(val preInvoice: ShopCartsResponse.PreInvoice) : ShopListItem()
}
