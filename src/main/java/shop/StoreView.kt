package shop

import androidx.paging.PagingData
import app.shop2.ShopDataSource
import gn.c0_2
import ir.mimelin.android.data.model.api.shop.Store

interface StoreView : ShopDataSource {

    fun getStores(): c0_2<PagingData<Store>>

    /**
     * Requests a reload of the store list exposed by getStores.
     */
    fun refreshStores()

}
