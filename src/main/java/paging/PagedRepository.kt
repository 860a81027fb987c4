/*
 * Shop data source that also exposes purchase status and paged shop items as state flows and
 * accepts a request to delete from the shop cart.
 */
package paging

import androidx.paging.PagingData
import app.charity.model.DeleteShopCartRequest
import app.charity.model.PurchasesStateResponse
import app.shop.list.ShopPagingData
import app.shop2.ShopDataSource
import kotlinx.coroutines.flow.StateFlow

interface PagedRepository : ShopDataSource {

    fun observerStatus(): StateFlow<PurchasesStateResponse>

    fun observerPagedData(): StateFlow<PagingData<ShopPagingData>>

    fun submitRequest(request: DeleteShopCartRequest)
}
