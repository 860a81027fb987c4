/*
 * Pages stores from the data manager using page numbers as keys. The first load with no key yields
 * five hidden placeholder stores. Page 0 is then written into the adapter's placeholder items
 * rather than returned, and later pages each fetch loadSize stores.
 */
package store.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.data.DataManager
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import app.payment.view.TransactionView
import app.showcase.store.StoreAdapter
import ir.mimelin.android.data.model.api.shop.Store

class StorePagingSource(
    private val dataManager: DataManager,
    private val view: TransactionView?,
    private val mAdapter: StoreAdapter,
) : PagingSource<Int, Store>() {

    /**
     * Rebuilds the key of the page nearest the anchor: a page loaded with key 3 has prevKey 2, so
     * the refresh key is 3.
     */
    override fun getRefreshKey(state: PagingState<Int, Store>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            (state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)) ?: (state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1))
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Store> {
        val size = params.loadSize
        val first = params.key?: -1
        // Without a key, show five hidden placeholder stores and continue from page 0
        if (first==-1)
            // The placeholder page has no previous page and points next to key 0.
            return LoadResult.Page(List<Store>(5) { Store(viewGone = true) },null,0)
        when (val response =
            safeApiCall(view = view) { dataManager.getShopStores(first, size) }) {
            is ApiCallResult.Success -> {
                val data = response.value?.stores ?: emptyList()
                if (first == 0) {
                    // Page 0 fills the adapter's placeholder items in place and hides the unused ones
                    data.forEachIndexed { index, value ->
                        mAdapter.getItemAt(index)?.store = value
                        mAdapter.notifyItemChanged(index)
                    }
                    // Placeholders beyond the fetched count stay hidden, so 3 stores hide slots 3
                    // and 4.
                    for (i in data.size until 5) {
                        mAdapter.getItemAt(i)?.store?.viewGone = true
                        mAdapter.notifyItemChanged(i)
                    }
                }
                // Page 0 returns no items because they already fill the placeholders. A short or
                // empty page ends paging: 7 stores with loadSize 10 gives nextKey null.
                return LoadResult.Page(
                    data = if (first==0) emptyList() else data,
                    prevKey = first - 1,
                    nextKey = if (data.isNotEmpty() && data.size==size) first + 1 else null
                )
            }
            else -> return LoadResult.Error(Throwable("error"))
        }
    }

    companion object
}
