package app.shop2

import fn.f
import gn.c0_2
import gn.y_2
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import app.charity.model.ShopCartsResponse
import ui.base.viewmodel.AppState
import ui.base.viewmodel.BaseContract

/**
 * Streams a shop screen exposes: refresh clicks, loading flags, user actions, and store, product
 * and cart updates.
 */
interface ShopDataSource : BaseContract<AppState> {

    val refreshClicks : y_2<Unit>
    val storeUpdates : c0_2<Store>
    val loadingState : y_2<Boolean>
    val eventStream : f<ShopAction>
    val productUpdates : c0_2<Product>
    val responseUpdates : c0_2<ShopCartsResponse>

}
