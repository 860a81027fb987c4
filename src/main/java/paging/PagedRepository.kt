package paging

import androidx.paging.PagingData
import app.charity.model.DeleteShopCartRequest
import app.charity.model.PurchasesStateResponse
import app.shop.list.ShopPagingData
import app.shop2.ShopDataSource
import gn.c0_2

/**
 * Extends ShopDataSource with observable purchase status, observable paged shop data, and request
 * submission.
 */
interface PagedRepository : ShopDataSource {

    fun observerStatus(): c0_2<PurchasesStateResponse>

    fun observerPagedData(): c0_2<PagingData<ShopPagingData>>

    fun submitRequest(request: DeleteShopCartRequest)
}
