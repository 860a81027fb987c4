/*
 * Holds the shop screens' state as flows that the screens collect: stores, products, a store's
 * page, categories, the cart, purchases and file uploads. Screens send ShopAction values into the
 * events channel. handleIntent takes them one at a time and starts the matching load, and most
 * loads run in their own coroutine on viewModelScope. Network calls go through safeApiCall and, on
 * success, end in a state flow; failed cart calls emit on refreshEvents instead. Paged lists come
 * from the Pager factories below, and each keeps one empty PagingData instance so an identity
 * check tells whether it has loaded yet.
 */
package ir.mimelin.android.ui.shop.self

import app.showcase.store.StoreAdapter
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import ui.base.viewmodel.AppState
import ui.base.viewmodel.BaseViewModel
import app.shop2.ShopAction
import contract.ShopContract
import shopmodel.BaseShopViewModel
import app.data.DataManager
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.shop.Store
import ui.shop.ListItem
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.util.Logger
import app.network.api.ProgressRequestBody
import app.network.api.Result as ResultWrapper
import app.network.api.safeApiCall
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.feed.MoreShopItemsPagingSource
import app.charity.model.ShopCartsResponse
import app.charity.model.ShopCartRequest
import app.shop.list.ShopPagingData
import app.shop.list.ShopProductsAdapter
import app.charity.model.DeleteShopCartRequest
import app.charity.model.PurchasesStateResponse
import app.charity.model.PurchaseOrderDetailsResponse
import store.paging.StorePagingSource
import store.paging.StorePagePaging

class ShopViewModel(
    dataManager: DataManager,
) : BaseViewModel<AppState>(dataManager), ShopContract, BaseShopViewModel {

    // Adapter of the stores list, reused when the list is refreshed
    lateinit var mAdapter: StoreAdapter
    /**
     * The tag of the last product list requested, compared by performGetShopProductByTag to decide
     * whether a reload is needed.
     */
    private var tag: String? = null

    /**
     * A shared flow with no replay, so only screens collecting at the moment of an emit see the
     * true/false loading change.
     */
    private val loadingEvents by lazy { MutableSharedFlow<Boolean>() }

    private val storeState by lazy { MutableStateFlow(Store()) }
    /**
     * A channel made with no capacity, so each send waits until the consumer started by
     * handleIntent takes it; before that call, senders stay suspended.
     */
    private val events: Channel<ShopAction> by lazy { Channel<ShopAction>() }
    override fun eventStream(): Channel<ShopAction> = events
    /**
     * Starts from an empty Product(). It is replaced when a product is selected, viewed or fetched
     * by id.
     */
    private val productState by lazy { MutableStateFlow(Product()) }
    // PagingData.empty() makes a new object on each call, so "no pages yet" is one kept instance per list.
    private val noStores = PagingData.empty<Store>()
    /**
     * While this holds the noStores instance (not just any empty data), performGetStores treats
     * the list as not loaded.
     */
    private val storesPagingState by lazy { MutableStateFlow(noStores) }


    /**
     * Read from the shop settings on each access; it is an empty list when no settings are stored.
     */
    override val selectedIds: List<String>
        get() = dataManager.getShopSettings()?.identifier() ?: listOf()

    /**
     * Stays null until getPurchases succeeds; after that, getPurchases does not fetch again.
     */
    private val cartItems = MutableStateFlow<PurchaseOrderDetailsResponse?>(null)
    /**
     * refreshEvents emits after a failed cart request, and screens observe it here.
     */
    override fun refreshClicks(): SharedFlow<Unit> = refreshEvents.asSharedFlow()
    /**
     * One stream for every cart result: setCartResponse, addToCart, getCarts and deleteShopCart
     * all emit their successful response here.
     */
    private val paymentResponse = MutableStateFlow<ShopCartsResponse?>(null)

    /**
     * Emitted on failed cart reads and writes so screens can offer a retry. It has no replay.
     */
    private val refreshEvents = MutableSharedFlow<Unit>()

    private val myPurchasesState = MutableStateFlow<PurchasesStateResponse?>(null)
    private val noStorePages = PagingData.empty<ShopPagingData>()
    /**
     * Holds a single store's page data, despite its name. noStorePages marks it as not loaded,
     * which performGetStorePageInfo checks.
     */
    private val purchasesPagingState by lazy { MutableStateFlow(noStorePages) }
    private val noProducts = PagingData.empty<ListItem>()
    private val productsPagingState by lazy { MutableStateFlow(noProducts) }
    private val categoriesState by lazy { MutableStateFlow<List<ValueName>>(emptyList()) }
    /**
     * The category id from the last CategorySelected action. It is null until one arrives.
     */
    private val tagState by lazy { MutableStateFlow<String?>(null) }

    /**
     * Null means no uploaded file. It is set from a successful upload and cleared by failures,
     * refresh and clearUploadedFileName.
     */
    private val uploadedFileNameState = MutableStateFlow<String?>(null)
    /**
     * Upload progress: null when idle, 0 when an upload starts, the callback's values during
     * sending, and 100 once the call returns, whatever the outcome.
     */
    override val progressState = MutableStateFlow<Int?>(null)
    override fun productState(): StateFlow<Int?> = progressState

    /**
     * Also a channel with no capacity: a send from uploadFile suspends its upload coroutine until
     * a screen receives the message.
     */
    private val messages = Channel<String>()
    override fun messageChannel(): Channel<String> = messages
    /**
     * The running upload, kept so a new upload can cancel the one before it.
     */
    private var uploadJob: Job? = null

    override val purchases: StateFlow<PurchaseOrderDetailsResponse?>
        get() = cartItems
    override fun responseUpdates(): StateFlow<ShopCartsResponse?> = paymentResponse
    override val myPurchases: StateFlow<PurchasesStateResponse?>
        get() = myPurchasesState
    override fun uploadedFileName(): StateFlow<String?> = uploadedFileNameState
    override val categories: StateFlow<List<ValueName>>
        get() = categoriesState
    override fun storeUpdates(): StateFlow<Store> = storeState
    override val selectedTag: StateFlow<String?>
        get() = tagState
    override val products: StateFlow<PagingData<ListItem>>
        get() = productsPagingState
    override val stores: StateFlow<PagingData<Store>>
        get() = storesPagingState
    override fun observePagedData(): StateFlow<PagingData<ShopPagingData>> = purchasesPagingState
    override fun productUpdates(): StateFlow<Product> = productState
    override fun loadingState(): SharedFlow<Boolean> = loadingEvents.asSharedFlow()

    // The same streams as properties, as the cart and special-field pages read them (BaseShopViewModel).
    override val refreshClicks get() = refreshClicks()
    override val storeUpdates get() = storeUpdates()
    override val eventStream get() = events
    override val productUpdates get() = productUpdates()
    override val responseUpdates get() = responseUpdates()
    override val cartLoadingState get() = loadingState()
    override val messageChannel get() = messages
    override val uploadedFileName get() = uploadedFileName()

    override fun clearUploadedFileName() {
        uploadedFileNameState.value = null
    }

    // What the upload and store-list steps beside this class (FileUploadTask, Upload*Emitter, StoresEmitter) reach.
    fun callGetDataManager() = dataManager

    /** An upload runs as the shop's loading (the special-fields sheet shows it). */
    fun getUploadStateEmitter(): FlowCollector<Boolean> = loadingEvents

    /**
     * Returns the stores state flow as a collector, so an emit from outside sets
     * storesPagingState's value.
     */
    fun getStoresEmitter(): FlowCollector<PagingData<Store>> = storesPagingState

    /**
     * The same for the single store's page list. An emit here replaces the noStorePages marker, so
     * performGetStorePageInfo skips further loads until it is reset.
     */
    fun getStorePageEmitter(): FlowCollector<PagingData<ShopPagingData>> = purchasesPagingState


    /**
     * Lets a caller holding a cart response publish it on the same stream as the cart calls. The
     * emit runs in its own coroutine.
     */
    override fun setCartResponse(response: ShopCartsResponse) {
        viewModelScope.launch {
            paymentResponse.emit(response)
        }
    }


    /**
     * Remembers the adapter for refreshStoresList, then builds the stores pager only if nothing
     * has loaded. The check runs inside the new coroutine, which cancels itself when the list
     * already holds data.
     */
    private fun performGetStores(adapter: StoreAdapter) {
        mAdapter = adapter

        viewModelScope.launch {
            if (storesPagingState.value !== noStores) {
                cancel()
                return@launch
            }
            // Each PagingData is cached in viewModelScope and passed to StoresEmitter.
            // collectLatest drops work on an older generation when a newer one arrives.
            createStoresPager(adapter)
                .flow
                .cachedIn(viewModelScope)
                .collectLatest { StoresEmitter(this@ShopViewModel).emit(it) }
        }
    }

    /**
     * Reuses the current list only when one has loaded and the tag is the same. A different
     * category, brand or model with the same tag does not trigger a reload.
     */
    private fun performGetShopProductByTag(
        category: String?,
        brandId: String?,
        model: String?,
        tag: String?,
    ) {
        if (productsPagingState.value !== noProducts && this@ShopViewModel.tag == tag) {
            return
        }
        // The tag is recorded before the load starts, so a repeat request with the same tag
        // returns early even while the first request is still loading.
        this@ShopViewModel.tag = tag
        viewModelScope.launch {
            createShopProductsPagerByTag(category, brandId, model, tag)
                .flow
                .cachedIn(viewModelScope)
                .collectLatest { productsPagingState.value = it }
        }
    }


    /**
     * Runs only while the store page list holds noStorePages. The StoreWithAdapter action resets
     * it to that value just before calling, so that path always loads.
     */
    private fun performGetStorePageInfo(
        storeId: String,
        adapter: ShopProductsAdapter

    ) {
        if (purchasesPagingState.value !== noStorePages) return
        viewModelScope.launch {
            viewModelScope.launch {
                StorePageInfoLoader(this@ShopViewModel, storeId, adapter).load()
            }
        }
    }

    /**
     * Starts one consumer of the events channel for the ViewModel's lifetime. Actions are handled
     * in order. State flow emits finish at once, and the branches that fetch launch their own
     * coroutines, so the loop does not wait for network calls.
     */
    override fun handleIntent() {
        viewModelScope.launch {
            events.consumeEach { intent ->
                when (intent) {
                    is ShopAction.CategorySelected -> {
                        // A state flow drops an emit equal to its current value, so selecting the
                        // same category twice notifies collectors once.
                        tagState.emit(intent.categoryId)
                    }
                    is ShopAction.ProductSelected ->
                        intent.product?.let { product -> productState.emit(product) }
                            ?: intent.productId?.let { id -> getProduct(id) }
                    is ShopAction.ProductViewed ->
                        intent.product?.let { product -> productState.emit(product) }
                    // Reloads both the cart and the purchase history. Each call runs in its own
                    // coroutine with no ordering between them.
                    ShopAction.Refresh -> {
                        getCarts()
                        getMyPurchases()
                    }
                    is ShopAction.ComponentFilter -> {
                        performGetShopProductByTag(
                            category = intent.categoryId,
                            brandId = intent.componentType,
                            model = intent.productType,
                            tag = intent.tag
                        )
                    }
                    is ShopAction.CartAction -> {
                        // The action's payload is the stores adapter. With no payload, the stores
                        // list is not requested.
                        intent.payload?.let { performGetStores(it) }
                    }
                    is ShopAction.QuantityChange -> {
                        addToCart(intent.productId, intent.inIncrement, intent.colorId, intent.specialFields)
                    }
                    is ShopAction.StoreViewed ->
                        intent.store?.let { store -> storeState.emit(store) }
                    // Loads categories. getCategories returns early once a non-empty list is held,
                    // so repeated dismissals make no new call.
                    ShopAction.Dismiss -> {
                        getCategories()
                    }
                    is ShopAction.StoreWithAdapter -> {
                        // Clearing to the marker first lets performGetStorePageInfo pass its
                        // check, even when a page of another store is already shown.
                        purchasesPagingState.emit(noStorePages)
                        performGetStorePageInfo(intent.storeId, intent.mAdapter)
                    }

                    ShopAction.Retry -> {
                        getMyPurchases()
                    }
                    is ShopAction.ProductImageUpload -> {
                        uploadFile(intent.productId,intent.file,intent.type)
                    }
                    else -> {
                    }
                }
            }
        }
    }
    /**
     * Steps: loading true, cart update request, result or refresh signal, loading false. Because
     * the flag is set back after either outcome, the spinner always closes.
     */
    private fun addToCart(
        id: String,
        increment: Boolean,
        colorId: String?,
        specialParams: ArrayList<Product.RequiredField>?
    ) {
        viewModelScope.launch {
            loadingEvents.emit(true)
            val result = safeApiCall(navigator = getNavigator()) {
                dataManager.updateCart(ShopCartRequest(id, increment, colorId, specialParams))
            }
            if (result is ResultWrapper.Success) {
                paymentResponse.emit(result.value)
            } else refreshEvents.emit(value = Unit)
            loadingEvents.emit(false)
        }
    }
    /** A product opened by its id alone (a link or a caller that holds no product): its list of one. */
    private fun getProduct(id: String) {
        // Fetches the product by id and publishes the first product in the result. Nothing is
        // emitted on failure or on an empty list.
        viewModelScope.launch {
            val result = safeApiCall(navigator = getNavigator()) {
                dataManager.getShopProductList(ProductsRequest(ProductsRequest.IdType.Product, id, 0, 1).getMapData())
            }
            if (result is ResultWrapper.Success) result.value?.products?.firstOrNull()?.let { productState.emit(it) }
        }
    }

    /**
     * Once categories are held, the call is skipped. A failed request stores an empty list, so the
     * next call tries again.
     */
    private fun getCategories() {
        if (categoriesState.value.isNotEmpty()) return
        viewModelScope.launch {
            val result = safeApiCall(navigator = getNavigator()) { dataManager.getShopCategories(0, 100) }
            if (result is ResultWrapper.Success) {
                // A fixed entry is placed ahead of the fetched categories. A category with a null
                // id or title gets an empty string in its place.
                val categories = arrayListOf(ValueName("", "همه", true))
                result.value?.data?.forEach { category ->
                    categories.add(ValueName(category.id ?: "", category.title ?: ""))
                }
                categoriesState.emit(categories)
            } else categoriesState.emit(emptyList())
        }
    }

    /**
     * Works only after a CartAction has supplied the adapter. Resetting to the noStores marker is
     * what lets performGetStores load the list again.
     */
    override fun refreshStoresList() {
        if (::mAdapter.isInitialized) {
            viewModelScope.launch {
                storesPagingState.value = noStores
                performGetStores(mAdapter)
            }
        }
    }

    private fun getCarts() {
        viewModelScope.launch {
            val result = safeApiCall(navigator = getNavigator()) { dataManager.getShopCart() }
            // The progress indicator is hidden before the result is checked, so it closes on both
            // success and failure.
            getNavigator()?.hideProgress()
            if (result is ResultWrapper.Success) {
                paymentResponse.emit(result.value)
            } else refreshEvents.emit(value = Unit)
        }
    }

    private fun getMyPurchases() {
        viewModelScope.launch {
            val result = safeApiCall(navigator = getNavigator()) { dataManager.getShopCartTransactions() }
            // A failed request clears the previous history to null, so a failure does not leave
            // stale data on screen.
            myPurchasesState.value = if (result is ResultWrapper.Success) result.value else null
        }
    }

    override fun deleteShopCart(request: DeleteShopCartRequest) {
        // Loading is shown right away, outside the coroutine. hideProgress closes it after the
        // call on both paths.
        getNavigator()?.showLoading()
        viewModelScope.launch {
            val result = safeApiCall(navigator = getNavigator()) { dataManager.deleteCart(request) }
            getNavigator()?.hideProgress()
            if (result is ResultWrapper.Success) {
                paymentResponse.emit(result.value)
            } else {
                getNavigator()?.hideProgress()
                refreshEvents.emit(value = Unit)
            }
        }
    }
    override fun getPurchases(cartId: String) {
        // Fetched once per ViewModel: a held result blocks later calls, even for a different
        // cartId. A failure leaves null, which allows a retry.
        if (cartItems.value != null) return

        viewModelScope.launch {
            getNavigator()?.showLoading()
            val result = safeApiCall(navigator = getNavigator()) { dataManager.getShopCartTransaction(cartId) }
            getNavigator()?.hideProgress()
            cartItems.value = if (result is ResultWrapper.Success) result.value else null
        }
    }

    /**
     * Clears the upload's file name and progress so the next screen starts with no upload shown.
     */
    override fun refresh() {
        viewModelScope.launch {
            uploadedFileNameState.emit(null)
            progressState.emit(null)
        }
    }

    /**
     * Each invalidation builds a new StorePagingSource with the navigator current at that time.
     * The first load and every later page bring five stores.
     */
    private fun createStoresPager(adapter: StoreAdapter) = Pager(
        config = PagingConfig(
            pageSize = 5,
            enablePlaceholders = false,
            initialLoadSize = 5
        ),
        initialKey = null,
        pagingSourceFactory = { StorePagingSource(dataManager, getNavigator(), adapter) }
    )

    /**
     * Public so that code outside this class can page one store. The source also receives
     * storeState.
     */
    fun createStorePagingSource(storeId: String, adapter: ShopProductsAdapter) = Pager(
        config = PagingConfig(
            pageSize = 5,
            enablePlaceholders = false,
            initialLoadSize = 5
        ),
        initialKey = null,
        pagingSourceFactory = {
            StorePagePaging(dataManager, getNavigator(), storeId, adapter, storeState)
        }
    )

    /**
     * The first load asks for nine items, three pages of three, then three per page. A null model,
     * brand or tag becomes an empty string; the category stays nullable.
     */
    private fun createShopProductsPagerByTag(
        category: String?,
        brandId: String?,
        model: String?,
        tag: String?
    ) = Pager(
        config = PagingConfig(pageSize = 3, initialLoadSize = 9),
        initialKey = null,
        pagingSourceFactory = {
            MoreShopItemsPagingSource(
                dataManager,
                getNavigator(),
                productType = model ?: "",
                categoryId = category,
                componentType = brandId ?: "",
                tag = tag ?: ""
            )
        }
    )


    /**
     * Uploads a file to the server as the multipart part "file.<type>".
     *
     * @param id the ID sent along with the upload
     * @param file the file being uploaded
     * @param type the extension of the file being uploaded
     */
    private fun uploadFile(id: String, file: File, type: String) {
        // totalSpace is logged here, which java.io.File reports for the file's partition, not the
        // file's length.
        Logger.logDebug("uploadFile ${file.totalSpace} $type")

        // Create a multipart request body with the file
        val data = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "file", "file.$type",
                file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            )
            .build()

        // Create a progress request body to track the progress of the file upload
        val body = ProgressRequestBody(data, onUploadProgress = { progress ->
            Logger.logInfo("progress==> $progress")
            viewModelScope.launch {
                // Each progress report starts its own coroutine to publish the value on the state
                // flow.
                progressState.emit(progress)
            }
        })

        // A new upload cancels the previous one before starting, so only one upload writes to the
        // progress and file name flows at a time.
        uploadJob?.cancel()

        // Launch a coroutine to upload the file
        uploadJob = viewModelScope.launch {
            coroutineScope {
                // Progress is reset to 0 before the start emitter runs, so the sheet shows an
                // empty bar as the upload begins.
                progressState.emit(0)
            }
            UploadStartEmitter(this@ShopViewModel).run()
            // Loading and error handling are turned off here because the when below handles every
            // result itself: a file name, a message, an error dialog or done.
            val result = this@ShopViewModel.safeApiCall(
                navigator = getNavigator(),
                showLoading = false,
                handleError = false
            ) { FileUploadTask(this@ShopViewModel, body, id).run() }
            // The done emitter and progress 100 run whatever the result, so the loading state
            // always closes after an upload.
            UploadDoneEmitter(this@ShopViewModel).run()
            coroutineScope {
                progressState.emit(100)
            }
            when (result) {
                is ResultWrapper.Success -> {
                    // If the upload was successful, emit the uploaded file name
                    Logger.logDebug("ResultWrapper.Success")
                    // Null when the response has no data or no file name, which then reads as "no
                    // uploaded file".
                    val fileName = result.value?.data?.fileName
                    uploadedFileNameState.emit(fileName)
                }
                is ResultWrapper.HttpErrors -> {
                    // If the upload failed due to an HTTP error, send an error message to the message channel
                    uploadedFileNameState.emit(null)
                    Logger.logDebug("ResultWrapper.HttpErrors ${getNavigator()}")
                    // Sends the server's error description, or a fixed message when the
                    // description is absent. This send waits until a screen receives it.
                    messages.send(result.error?.description ?: "خطایی در آپلود فایل رخ داد")
                }
                is ResultWrapper.Error -> {
                    // If the upload failed due to an error, emit null for the uploaded file name
                    Logger.logDebug("ResultWrapper.Error")
                    uploadedFileNameState.emit(null)
                    // Shows the exception's text through the navigator.
                    getNavigator()?.showError(result.exception.toString(), "")
                }
                // Clears the file name and calls showDone on the navigator.
                app.network.api.ApiCallResult.Loading -> {
                    Logger.logDebug("ResultWrapper.Error")
                    uploadedFileNameState.emit(null)
                    getNavigator()?.showDone()
                }
            }
        }
    }
}
