/*
 * Passes each PagingData of stores to the view model's stores emitter, suspending until that emit
 * returns.
 */
package ir.mimelin.android.ui.shop.self

import androidx.paging.PagingData
import ir.mimelin.android.data.model.api.shop.Store

class StoresEmitter(private val model: ShopViewModel) {
    suspend fun emit(value: PagingData<Store>) {
        model.getStoresEmitter().emit(value)
    }
}
