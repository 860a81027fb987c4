/*
 * Forwards each store-page PagingData to the view model's store page emitter, suspending while
 * that emit suspends.
 */
package ir.mimelin.android.ui.shop.self

import androidx.paging.PagingData
import app.shop.list.ShopPagingData

class PagingDataEmitter(private val model: ShopViewModel) {
    suspend fun emit(value: PagingData<ShopPagingData>) {
        model.getStorePageEmitter().emit(value)
    }
}
