/*
 * Loads learn components for one section, page by page, from DataManager, keyed by a zero-based
 * page index. Each load waits 1.5 seconds and then calls through safeApiCall with the optional
 * view. A success becomes a page; any other result becomes an error with a fixed message.
 */
package cybevel

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.data.DataManager
import app.learn.model.IncomeLearnResponse
import app.main.ProfileView
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import kotlinx.coroutines.delay

class LearnComponentPagingSource(
    private val dataManager: DataManager,
    private val view: ProfileView?,
    private val section: String
) : PagingSource<Int, IncomeLearnResponse.LearnComponent>() {


    override fun getRefreshKey(state: PagingState<Int, IncomeLearnResponse.LearnComponent>): Int? {
        // Recovers the key of the page nearest the anchor. A prevKey of 2 gives 3, or failing
        // that, a nextKey of 4 gives 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, IncomeLearnResponse.LearnComponent> {
        // The first load has no key, so it starts at page 0.
        val page = params.key ?: 0
        val pageSize = params.loadSize
        delay(1_500)
        return when (val result = safeApiCall(view = view) {
            dataManager.getComponents(section, page, pageSize)
        }) {
            is ApiCallResult.Success -> {
                // A null response or null component list becomes an empty page.
                val data = result.value?.data?.components

                LoadResult.Page(
                    data = data ?: emptyList(),
                    prevKey = if (page == 0) null else page - 1,
                    nextKey = if (data.isNullOrEmpty()) null else page + 1
                )
            }

            else -> LoadResult.Error(Throwable("خطایی رخ داد"))

        }
    }

}
