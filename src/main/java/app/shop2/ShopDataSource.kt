/*
 * Declares the streams a shop screen exposes. Refresh clicks and loading flags are shared flows,
 * and the current store, product and cart response are state flows. ShopAction events are sent
 * through a channel, and the cart response state may be null.
 */
package app.shop2

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharedFlow
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import app.charity.model.ShopCartsResponse
import ui.base.viewmodel.AppState
import ui.base.viewmodel.BaseContract

interface ShopDataSource : BaseContract<AppState> {

    val refreshClicks : SharedFlow<Unit>
    val storeUpdates : StateFlow<Store>
    override val loadingState : SharedFlow<Boolean>
    val eventStream : Channel<ShopAction>
    val productUpdates : StateFlow<Product>
    val responseUpdates : StateFlow<ShopCartsResponse?>

}
