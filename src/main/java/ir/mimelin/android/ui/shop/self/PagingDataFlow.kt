/*
 * Wraps a store-page PagingData flow so each emission passes through FilteredPagingCollector,
 * which filters and then maps the items before the real collector sees them.
 */
package ir.mimelin.android.ui.shop.self

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.shop.list.ShopPagingData

class PagingDataFlow(private val source: Flow<PagingData<ShopPagingData>>) :
    Flow<PagingData<ShopPagingData>> {
    /**
     * Each collect call starts a new collection of source with its own FilteredPagingCollector.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<ShopPagingData>>) {
        source.collect(FilteredPagingCollector(collector))
    }
}
