/*
 * Lists what a shop view model offers its screens. One-off actions and messages travel through
 * Channels. Cart, purchase, category, store and product state is held in StateFlows. Products and
 * stores come as paged flows. Commands refresh the data, delete a cart and look up a cart's
 * purchases.
 */
package contract

import androidx.paging.PagingData
import app.charity.model.DeleteShopCartRequest
import app.charity.model.PurchaseOrderDetailsResponse
import app.charity.model.PurchasesStateResponse
import app.charity.model.ShopCartsResponse
import app.shop.list.ShopPagingData
import app.shop2.ShopAction
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import ui.shop.ListItem
import ui.base.viewmodel.AppState
import ui.base.viewmodel.BaseContract

/**
 * What the shop screens read from and send to the shop view model.
 */
interface ShopContract : BaseContract<AppState> {
    /**
     * A Channel, so each action sent is taken by a single receiver rather than broadcast to every
     * collector.
     */
    fun eventStream(): Channel<ShopAction>
    val selectedIds: List<String>
    fun refreshClicks(): SharedFlow<Unit>
    fun productState(): StateFlow<Int?>
    /**
     * Also a Channel, so a message is delivered once to one receiver and is not replayed to
     * screens that start collecting later.
     */
    fun messageChannel(): Channel<String>
    val purchases: StateFlow<PurchaseOrderDetailsResponse?>
    fun responseUpdates(): StateFlow<ShopCartsResponse?>
    val myPurchases: StateFlow<PurchasesStateResponse?>
    fun uploadedFileName(): StateFlow<String?>
    val categories: StateFlow<List<ValueName>>
    fun storeUpdates(): StateFlow<Store>
    val selectedTag: StateFlow<String?>
    /**
     * Holds PagingData rather than a plain list, so the items reach the screen page by page.
     */
    val products: StateFlow<PagingData<ListItem>>
    val stores: StateFlow<PagingData<Store>>
    fun observePagedData(): StateFlow<PagingData<ShopPagingData>>
    fun productUpdates(): StateFlow<Product>
    fun loadingState(): SharedFlow<Boolean>
    fun setCartResponse(response: ShopCartsResponse)
    fun handleIntent()
    fun refreshStoresList()
    fun deleteShopCart(request: DeleteShopCartRequest)
    fun getPurchases(cartId: String)
    fun refresh()
}
