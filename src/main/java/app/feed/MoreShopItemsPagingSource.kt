/*
 * Serves paged product or store lists to the Paging library, picking one of three backend queries
 * by componentType and turning each ApiCallResult into a LoadResult. load first converts the
 * Paging key into a backend page number, then calls DataManager through safeApiCall and maps the
 * rows to ListItem values. The first load asks for INITIAL_LOAD_SIZE rows at page 0, so the second
 * key is shifted to skip pages that load already covered. A page with fewer rows than requested
 * ends the list.
 */
package app.feed

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.charity.model.ShopType
import app.data.DataManager
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ui.shop.ListItem

class MoreShopItemsPagingSource(
    private val dataManager: DataManager,
    private val mvpView: TransactionView?,
    private val productType: String,
    private val tag: String,
    private val componentType: String,
    private val categoryId: String?,
    private var storeId: String? = null,
) :
        PagingSource<Int, ListItem>() {
    companion object {
        /**
         * Assumed row count of the first load; load's key shift is correct only when this matches
         * the initial load size the Pager is set up with.
         */
        private const val INITIAL_LOAD_SIZE = 9
    }

    /**
     * Picks the key of the page holding the anchor: prevKey + 1 if the page has a previous key,
     * otherwise nextKey - 1, and null when there is no anchor position yet.
     */
    override fun getRefreshKey(state: PagingState<Int, ListItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ListItem> {
        // The page after the initial load is shifted by the number of pages the initial load covered
        val page = when (params.key) {
            // A null key is the first load, which always fetches backend page 0.
            null -> 0
            // Example: with loadSize 3, key 1 becomes 1 + 9 / 3 - 1 = 3, so the second request
            // starts at row 9, right after the nine rows page 0 returned.
            1 -> params.key?.plus((INITIAL_LOAD_SIZE / params.loadSize) - 1)
            else -> params.key
        } ?: 0

        // Every branch reads params.loadSize as the page size and builds keys the same way; only
        // the query and the item type differ.
        return when (componentType) {
            "product" -> {
                val response = safeApiCall(
                        mvpView = mvpView
                ) {
                    // With a category the narrower tag-and-category query is used; a null
                    // categoryId falls back to the tag-only query.
                    categoryId?.let {
                        dataManager.getProductsByTagAndCategory(
                                tag,
                                page,
                                params.loadSize,
                                it,
                                productType
                        )
                    }
                        ?: dataManager.getProductsByTag(tag, page, params.loadSize, productType)

                }
                when (response) {
                    is ApiCallResult.Success -> {
                        val posts = (response.value?.products ?: emptyList()).map {
                            ListItem.ProductItem(it)
                        }
                        // prevKey comes from the raw params.key, not the shifted page. nextKey is
                        // page + 1 only when exactly loadSize products came back, so after the
                        // shifted page 3 the next request is page 4.
                        LoadResult.Page(
                                data = posts,
                                prevKey = params.key?.takeIf { it > 0 }?.minus(1),
                                nextKey = if (response.value?.products?.size == params.loadSize) page + 1 else null
                        )
                    }
                    is ApiCallResult.Error -> {
                        LoadResult.Error(Throwable(response.message))
                    }
                    is ApiCallResult.Failure -> {
                        LoadResult.Error(Throwable(response.error?.description))
                    }
                    // A Loading result here is reported as an error, so the Pager can retry.
                    ApiCallResult.Loading -> {
                        LoadResult.Error(Throwable("Network Error"))
                    }
                }

            }
            "charityProduct" -> {
                val response = safeApiCall(
                        mvpView = mvpView
                ) {
                    // The request targets one shop by storeId and fixes the shop type to CHARITY.
                    // It uses the same page and size as the other branches.
                    val request = ProductsRequest(ProductsRequest.IdType.Shop,
                            storeId?:"",
                            page,
                            params.loadSize,
                            ShopType.CHARITY.type)
                    dataManager.getShopProductList(request.mapData)

                }
                when (response) {
                    is ApiCallResult.Success -> {
                        val posts = (response.value?.products ?: emptyList()).map {
                            ListItem.ProductItem(it)
                        }
                        LoadResult.Page(
                                data = posts,
                                prevKey = params.key?.takeIf { it > 0 }?.minus(1),
                                nextKey = if (response.value?.products?.size == params.loadSize) page + 1 else null
                        )
                    }
                    is ApiCallResult.Error -> {
                        LoadResult.Error(Throwable(response.message))
                    }
                    else -> {
                        // Failure and Loading results both map to the same generic error in this
                        // branch.
                        LoadResult.Error(Throwable("network error"))
                    }
                }

            }
            "shop" -> {
                val response = safeApiCall(
                        mvpView = mvpView
                ) {
                    categoryId?.let {
                        dataManager.getShopProductsByTagAndCategory(
                                tag,
                                page,
                                params.loadSize,
                                it,
                                productType
                        )
                    }
                        ?: dataManager.getShopProductsByTag(tag, page, params.loadSize, productType)

                }
                when (response) {
                    is ApiCallResult.Success -> {
                        // Rows come from stores, not products. The BRAND product type shows the
                        // detailed store item, and any other type shows the plain store item.
                        val posts = (response.value?.stores ?: emptyList()).map {
                            if (productType == ShopType.BRAND.type) ListItem.StoreDetailItem(it) else ListItem.StoreItem(
                                    it
                            )
                        }
                        // The end of the list is judged by the number of stores returned against
                        // loadSize.
                        LoadResult.Page(
                                data = posts,
                                prevKey = params.key?.takeIf { it > 0 }?.minus(1),
                                nextKey = if (response.value?.stores?.size == params.loadSize) page + 1 else null
                        )
                    }
                    is ApiCallResult.Error -> {
                        LoadResult.Error(Throwable(response.message))
                    }
                    is ApiCallResult.Failure -> {
                        LoadResult.Error(Throwable(response.error?.description))
                    }
                    ApiCallResult.Loading -> {
                        LoadResult.Error(Throwable("Network Error"))
                    }
                }
            }
            else -> {
                // Any other componentType fails every load without making a network call.
                LoadResult.Error(Throwable("Invalid component Type"))
            }
        }

    }

}
