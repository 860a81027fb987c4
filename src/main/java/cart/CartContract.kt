/*
 * Extends ShopDataSource with a StateFlow of cart order details and removal of a cart entry by its
 * cart id.
 */
package cart

import kotlinx.coroutines.flow.StateFlow
import app.charity.model.PurchaseOrderDetailsResponse
import app.shop2.ShopDataSource

interface CartContract : ShopDataSource {

    fun getCartItems(): StateFlow<PurchaseOrderDetailsResponse>

    fun removeFromCart(cartId: String)
}
