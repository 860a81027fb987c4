/*
 * A Paging 3 source for a store page that shows skeleton rows first, then fills them with the
 * store's banner, header and first products, and then appends later product pages. The keys run in
 * a fixed order. Key -2 (the initial null key) returns four placeholder rows. Key -1 fetches the
 * store info and the first products into firstLoadedItems and returns no rows. Key 0 writes that
 * buffer into the adapter's existing rows in place, and keys 1 and up fetch further pages. Page 0
 * depends on state left by page -1 in firstLoadedItems and loadedStore.
 */
package store.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.data.DataManager
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import app.payment.view.TransactionView
import app.shop.list.ShopItem.IconItem
import app.shop.list.ShopItem.ProductItem
import app.shop.list.ShopItem.SpacerItem
import app.shop.list.ShopItem.StoreItem
import app.shop.list.ShopItem.UrlItem
import app.shop.list.ShopPagingData
import app.shop.list.ShopProductsAdapter
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.shop.Store
import kotlinx.coroutines.flow.MutableStateFlow

class StorePagePaging(
    private val dataManager: DataManager,
    private val view: TransactionView?,
    private val storeId: String,
    private val mAdapter: ShopProductsAdapter,
    private val storeStateFlow: MutableStateFlow<Store>
) : PagingSource<Int, ShopPagingData>() {

    /**
     * Filled by page -1 and read by page 0; it is cleared only when the first product call fails.
     */
    private val firstLoadedItems: ArrayList<ShopPagingData> = arrayListOf()
    /**
     * Set by page -1; its shopId is used by later pages, falling back to storeId when absent.
     */
    private var loadedStore: Store? = null
    /**
     * These four rows are a banner, a store header and two product skeletons, and they are the
     * adapter positions 0 to 3 that page 0 later overwrites in place.
     */
    private val placeholderItems: ArrayList<ShopPagingData> = arrayListOf(
        ShopPagingData(UrlItem("")),
        ShopPagingData(StoreItem(Store(isLoading = true))),
        ShopPagingData(ProductItem(Product(isLoading = true))),
        ShopPagingData(ProductItem(Product(isLoading = true))),
    )

    /**
     * The anchor page's prevKey plus one is used, or else its nextKey minus one. For example,
     * prevKey 2 gives 3, and the placeholder page (prevKey null, nextKey -1) gives -2.
     */
    override fun getRefreshKey(state: PagingState<Int, ShopPagingData>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShopPagingData> {
        val pageSize = params.loadSize
        // A null key means the initial load, so the first load always returns the placeholder
        // page.
        val page = params.key ?: PlaceholderPageIndex

        // This returns at once so skeletons show; nextKey -1 makes Paging append the real fetch
        // next.
        if (page == PlaceholderPageIndex) {
            return LoadResult.Page(
                data = placeholderItems,
                prevKey = null,
                nextKey = Starter_Page_index
            )
        }

        if (page == Starter_Page_index) {
            var store: Store?
            val infoRes = safeApiCall(
                view = view,
                showLoading = false,
                call = {
                    dataManager.fetchShopMoreInfo(ProductsRequest.IdType.Shop.getName(), storeId)
                }
            )
            when (infoRes) {
                is ApiCallResult.Success -> {
                    store = infoRes.value?.data?.store
                    loadedStore = store
                    // Store() is emitted when the response has no store, so collectors still
                    // receive a value.
                    storeStateFlow.emit(store ?: Store())
                    // The banner row is added only when the store has a banner.
                    store?.banner?.let {
                        firstLoadedItems.add(ShopPagingData(UrlItem(it)))
                    }

                    store?.let {
                        firstLoadedItems.add(ShopPagingData(StoreItem(it)))
                    }
                }
                else -> return LoadResult.Error(Throwable("error"))
            }

            // This requests offset 0 with the current loadSize, using the shopId from the response
            // when present.
            val productRes = safeApiCall(
                view = view,
                showLoading = false,
                call = {
                    dataManager.getShopProductList(
                        ProductsRequest(
                            ProductsRequest.IdType.Shop,
                            store?.shopId ?: storeId,
                            0,
                            pageSize
                        ).getMapData()
                    )
                }
            )
            when (productRes) {
                is ApiCallResult.Success -> {
                    val list: List<ShopPagingData> =
                        when {
                            // The map result cannot be null here because the check just confirmed
                            // a non-empty list.
                            productRes.value?.products?.isNotEmpty() == true -> productRes.value?.products?.map {
                                ShopPagingData(
                                    ProductItem(it)
                                )
                            }!!
                            else -> listOf()
                        }
                    firstLoadedItems.addAll(list)
                    // An empty store gets an icon row, so page 0 has a third row to show.
                    if (list.isEmpty()) firstLoadedItems.add(ShopPagingData(IconItem(R.drawable.ic_product_bottom)))
                }
                else -> {
                    // The buffer is cleared so a retry does not stack new rows on the store rows
                    // already added.
                    firstLoadedItems.clear()
                    return LoadResult.Error(Throwable("error"))
                }
            }

            // This page adds no rows itself; its results go into firstLoadedItems for page 0. If
            // nothing was collected, page 0 hides the placeholder rows.
            return LoadResult.Page(
                data = emptyList(),
                prevKey = PlaceholderPageIndex,
                nextKey = FirstPageIndex
            )
        }

        if (page == FirstPageIndex) {
            // With at most four rows, each one replaces a placeholder. For example, banner, store
            // and icon are 3 rows, so rows 0 to 2 are updated and row 3 becomes a spacer.
            return if (firstLoadedItems.size <= 4) {
                // set data of main list
                firstLoadedItems.forEachIndexed { i, item ->
                    mAdapter.getItemSafe(i)?.itemModels = item.itemModels
                    mAdapter.notifyItemChanged(i)
                }

                // hide other items
                for (i in firstLoadedItems.size until 4) {
                    // A leftover skeleton row is replaced by a spacer rather than removed.
                    mAdapter.getItemSafe(i)?.itemModels = SpacerItem
                    mAdapter.notifyItemChanged(i)
                }
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = Starter_Page_index,
                    nextKey = FirstPageIndex + 1
                )
            } else {
                // set data of main list
                firstLoadedItems.subList(0, 4)
                    .forEachIndexed { i, item ->
                        mAdapter.getItemSafe(i)?.itemModels = item.itemModels
                        mAdapter.notifyItemChanged(i)
                    }
                // For example, with 10 collected rows the first 4 overwrite the placeholders and
                // the other 6 are returned as page data after them.
                LoadResult.Page(
                    data = firstLoadedItems.subList(4, firstLoadedItems.size),
                    prevKey = Starter_Page_index,
                    nextKey = FirstPageIndex + 1
                )
            }

        }

        // For keys 1 and up the page key itself is sent as the request's page value.
        val res = safeApiCall(
            view = view,
            showLoading = false,
            call = {
                dataManager.getShopProductList(
                    ProductsRequest(
                        ProductsRequest.IdType.Shop,
                        loadedStore?.shopId ?: storeId,
                        page,
                        pageSize
                    ).getMapData()
                )
            }
        )
        when (res) {
            is ApiCallResult.Success -> {
                val list =
                    when {
                        res.value?.products?.isNotEmpty() == true -> res.value?.products?.map {
                            ShopPagingData(
                                ProductItem(it)
                            )
                        }!!
                        else -> listOf()
                    }

                // A short page ends paging. For example, with pageSize 20, receiving 12 products
                // gives a nextKey of null.
                val nextKey =
                    if (list.isEmpty() || list.size != pageSize) null
                    else page + 1

                // prevKey is page - 1, so page 1 points back to page 0.
                return LoadResult.Page(
                    data = list,
                    prevKey = page - 1,
                    nextKey = nextKey
                )
            }
            else -> return LoadResult.Error(Throwable("error"))
        }
    }

    /**
     * The keys are ordered -2 < -1 < 0 so that each step's prevKey points at the step before it.
     */
    companion object {
        private const val Starter_Page_index = -1
        private const val PlaceholderPageIndex = -2
        private const val FirstPageIndex = 0
    }

}
