/*
 * Store list contract over ShopDataSource: a StateFlow of paged stores plus a refreshStores call.
 */
package shop

import androidx.paging.PagingData
import app.shop2.ShopDataSource
import kotlinx.coroutines.flow.StateFlow
import ir.mimelin.android.data.model.api.shop.Store

interface StoreView : ShopDataSource {

    fun getStores(): StateFlow<PagingData<Store>>

    fun refreshStores()

}
