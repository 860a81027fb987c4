package cart

import gn.c0_2
import app.charity.model.PurchaseOrderDetailsResponse
import app.shop2.ShopDataSource

/**
 * Cart operations built on the shop data source. Items are removed by cart id.
 */
interface CartContract : ShopDataSource {

    fun getCartItems(): c0_2<PurchaseOrderDetailsResponse>

    fun removeFromCart(cartId: String)
}
