/*
 * Merges the shop list, data source, paging, store, scroll and cart contracts into one view,
 * adding selected ids and cart display.
 */
package app.shop2

import cart.CartContract
import paging.PagedRepository
import product.ui.ScrollBindingBase
import shop.StoreView
import app.charity.model.ShopCartsResponse
import app.shop.view.ShopListView

interface ShopHomeView : ShopListView, ShopDataSource, PagedRepository, StoreView, ScrollBindingBase, CartContract {

    val selectedIds : List<String>

    fun showCarts(response: ShopCartsResponse)

}
