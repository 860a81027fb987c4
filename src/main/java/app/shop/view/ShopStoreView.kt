/*
 * Store screen contract exposing a store and a product list as nullable StateFlows.
 */
package app.shop.view

import kotlinx.coroutines.flow.StateFlow
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store

interface ShopStoreView: ShopBaseView {
    fun observeStore(): StateFlow<Store?>
    fun observeProducts(): StateFlow<List<Product>?>
}
