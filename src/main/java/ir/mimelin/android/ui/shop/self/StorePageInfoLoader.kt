package ir.mimelin.android.ui.shop.self

import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.collectLatest
import app.shop.list.ShopProductsAdapter

class StorePageInfoLoader(
    private val model: ShopViewModel,
    private val storeId: String,
    private val productsAdapter: ShopProductsAdapter
) {
    /**
     * Suspends while the source keeps emitting.
     */
    suspend fun load() {
        // cachedIn keeps loaded pages for the life of viewModelScope, so a restarted collection
        // reuses them rather than reloading.
        val source = model.createStorePagingSource(storeId, productsAdapter).flow.cachedIn(model.viewModelScope)
        val filter = PagingDataFlow(source)
        val emitter = PagingDataEmitter(model)
        // Only the most recent paging data is forwarded; a pending emit is cancelled by a newer one
        filter.collectLatest { emitter.emit(it) }
    }
}
