package app.shop.view

import gn.c0_2
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store

/**
 * Store and product list arrive as two separate streams.
 */
interface ShopStoreView: ShopBaseView {
    fun observeStore2(): c0_2<Store>
    fun observeProducts(): c0_2<List<Product>>
}
