package ir.mimelin.android.ui.shop.self

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import app.shop.list.ShopPagingData

class FilteredPagingCollector(private val collector: FlowCollector<PagingData<ShopPagingData>>) :
    FlowCollector<PagingData<ShopPagingData>> {
    /**
     * Runs once per PagingData, not per page; Paging applies the filter and map to each page as it
     * loads.
     */
    override suspend fun emit(value: PagingData<ShopPagingData>) {
        // Filter the page items first, then transform the remaining ones
        val filtered = value.filter(filterStoreProducts())
        val mapped = filtered.map(mapStoreProducts())
        collector.emit(mapped)
    }
}

/** The store page keeps every row its source loads (placeholders, banner, store, products). */
fun filterStoreProducts(): suspend (ShopPagingData) -> Boolean = { true }

/** Each row goes to the list as its source made it. */
fun mapStoreProducts(): suspend (ShopPagingData) -> ShopPagingData = { it }
