/*
 * Backs the charity screens by taking ShopAction values from an unbounded channel in one coroutine
 * started at construction and turning each into a request made through safeApiCall. Results go
 * into private MutableStateFlow fields, which screens read through many interface getters; several
 * getters return the same flow under different names. Loading indicators and messages go through
 * navigator. The product list is paged by a Pager whose collection is replaced on each accepted
 * category change. Some flows are set to null before their new value, so an equal result still
 * changes the flow's value twice instead of being ignored as equal.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import ui.base.viewmodel.navigator
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import ui.base.viewmodel.AppState
import ui.base.viewmodel.BaseViewModel
import app.shop.view.ProductFilterView
import app.shop.view.BaseCharityViewModel
import app.shop.view.ShopAction
import app.shop.view.ShopFilterView
import contract.ShopIntentHandler
import app.shop.view.ShopListView
import app.shop.view.ShopStoreView
import app.shop.view.ShopProfileView
import app.data.DataManager
import app.donation.GiveawayDetailsResponse
import app.donation.ProfitDonationResponse
import app.donation.RecurrentCharityBody
import api.elements.ElementsResponse
import app.feed.MoreShopItemsPagingSource
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import ui.shop.ListItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import markup.MarkupResponse
import app.util.ElementType
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import payment.InvoiceRequest
import app.charity.data.ShopShowCaseResponse
import account.UserProfile

/**
 * Implements several view and intent-handler interfaces over one shared set of flows, so a result
 * written once is seen by every screen that reads any alias of that flow.
 */
class CharityViewModel(dataManager: DataManager) : BaseViewModel<AppState>(dataManager),
    ShopStoreView, ShopFilterView, ProductFilterView, ShopProfileView, ShopIntentHandler,
    ShopListView, BaseCharityViewModel {

    /**
     * Unlimited capacity means a send never suspends the sender; actions queue until
     * handleIntent's loop takes them in order.
     */
    override val actionChannel: Channel<ShopAction> by lazy { Channel(Channel.UNLIMITED) }
    private val storeState = MutableStateFlow<Store?>(null)
    private val charityProductsState = MutableStateFlow<List<Product>?>(null)
    private val profitDonationState = MutableStateFlow<ProfitDonationResponse.DonationData?>(null)
    private val enabledState = MutableStateFlow<Boolean?>(null)
    /**
     * First value is the server's success flag for the last special-donation change, or false when
     * absent; second is the donated flag that was requested.
     */
    private val togglesState = MutableStateFlow<Pair<Boolean, Boolean>?>(null)
    private val recurrentPaymentsState = MutableStateFlow<List<ProfitDonationResponse.CharityRecurrentPayment>?>(null)
    private val giveawayState = MutableStateFlow<GiveawayDetailsResponse.Details?>(null)
    /**
     * Holds the success flag of the last activate, edit or disable of a recurrent payment, and is
     * exposed to screens as observeLoading.
     */
    private val paymentChangeState = MutableStateFlow<Boolean?>(null)
    /**
     * Kept so a new recurrent-donation load cancels the previous one before it can emit stale
     * details or payments.
     */
    private var recurrentDonationJob: Job? = null
    /**
     * Kept so a new product query cancels the collection of the previous pager.
     */
    private var shopProductsJob: Job? = null
    private val showcaseItemsState by lazy { MutableStateFlow<List<ShopShowCaseResponse.Data.ShowcaseItem>>(emptyList()) }
    private val pagedItemsState by lazy { MutableStateFlow(PagingData.empty<ListItem>()) }
    private val valueNamesState by lazy { MutableStateFlow<List<ValueName>?>(null) }
    private val titleState by lazy { MutableStateFlow<String?>(null) }
    /**
     * Pairs a key string with its mark-up list; onToolbarIconClick clears it and getMarkUp fills
     * it.
     */
    private val markUpsState by lazy { MutableStateFlow<Pair<String, ArrayList<MarkupResponse.Markup>?>?>(null) }
    private val elementsState by lazy { MutableStateFlow<ElementsResponse.Data?>(null) }
    private val profileState = MutableStateFlow<UserProfile?>(null)
    private val storeProductsState = MutableStateFlow<List<Product>?>(null)


    init {
        // The screens' actions are taken from the moment the view model exists.
        handleIntent()
    }

    override fun observeStore(): StateFlow<Store?> = storeState

    override val storeProducts: StateFlow<List<Product>?>
        get() = storeProductsState

    override fun observeLoading(): StateFlow<Boolean?> = paymentChangeState
    override fun getStoreInfo(): StateFlow<UserProfile?> = profileState
    override val filterDetails: StateFlow<GiveawayDetailsResponse.Details?>
        get() = giveawayState

    override val enabledRecurrentPayment: StateFlow<Boolean?>
        get() = enabledState

    /**
     * Clears the payments and details so screens fall back to their empty state, then reloads both
     * through performGetRecurrentDonation; clearFilters runs the same path.
     */
    override fun refreshData() {
        viewModelScope.launch {
            recurrentPaymentsState.emit(null)
            giveawayState.emit(null)
            performGetRecurrentDonation()
        }
    }

    override val brands: StateFlow<List<ProfitDonationResponse.CharityRecurrentPayment>?>
        get() = recurrentPaymentsState
    override val specialDonation: StateFlow<Pair<Boolean, Boolean>?>
        get() = togglesState
    override val shopProfitCategoryState: StateFlow<ProfitDonationResponse.DonationData?>
        get() = profitDonationState

    /**
     * Both this method and the property below return the one lazily created channel, so senders
     * and the consumer always share it.
     */
    override fun actions(): Channel<ShopAction> = actionChannel
    val actions: Channel<ShopAction> get() = actionChannel

    override val donationInfo: StateFlow<ProfitDonationResponse.DonationData?>
        get() = profitDonationState
    override val donationResult: StateFlow<Pair<Boolean, Boolean>?>
        get() = togglesState

    /** Drops the mark-ups kept from an earlier key, so the help opened now shows its own. */
    override fun onToolbarIconClick() {
        markUpsState.value = null
    }

    override val valueNames: StateFlow<List<ValueName>?>
        get() = valueNamesState

    override fun observeTitle(): StateFlow<String?> = titleState
    override val shopListItems: StateFlow<PagingData<ListItem>>
        get() = pagedItemsState

    override fun getShopItems(): StateFlow<List<ShopShowCaseResponse.Data.ShowcaseItem>> = showcaseItemsState

    /** The data layer under its server name, as the request helpers beside this class call it. */
    val apiService: DataManager get() = dataManager
    /**
     * The same flows as the read-only getters above, typed mutable so code holding the view model
     * can write into them.
     */
    val elementState: MutableStateFlow<ElementsResponse.Data?> get() = elementsState
    val markUpState: MutableStateFlow<Pair<String, ArrayList<MarkupResponse.Markup>?>?> get() = markUpsState
    val shopProducts: MutableStateFlow<PagingData<ListItem>> get() = pagedItemsState
    val recurrentDonation: MutableStateFlow<GiveawayDetailsResponse.Details?> get() = giveawayState
    val recurrentDonationList: MutableStateFlow<List<ProfitDonationResponse.CharityRecurrentPayment>?> get() = recurrentPaymentsState

    override fun observeCategories(): StateFlow<List<ShopShowCaseResponse.Data.ShowcaseItem>> = showcaseItemsState
    override fun observeProducts(): StateFlow<List<Product>?> = storeProductsState
    override fun observeProfile(): StateFlow<UserProfile?> = profileState
    override fun observeFilter(): StateFlow<GiveawayDetailsResponse.Details?> = giveawayState
    override fun observeEnabled(): StateFlow<Boolean?> = enabledState
    override fun observeBrands(): StateFlow<List<ProfitDonationResponse.CharityRecurrentPayment>?> = recurrentPaymentsState
    override fun observeToggles(): StateFlow<Pair<Boolean, Boolean>?> = togglesState
    override fun observeCategoryState(): StateFlow<ProfitDonationResponse.DonationData?> = profitDonationState
    override fun observeValueNames(): StateFlow<List<ValueName>?> = valueNamesState
    override fun observePagedItems(): StateFlow<PagingData<ListItem>> = pagedItemsState
    override fun clearFilters() = refreshData()

    /**
     * Starts a paged load for a category and publishes the pages into pagedItemsState. A request
     * for the category id already loaded returns early. For example, after "12" has loaded, a
     * second "12" does nothing, while "15" cancels the old collection and loads anew.
     */
    fun performGetShopProductByTag(
        tag: String,
        tagCategory: String,
        childCat: String,
        shopProductId: String,
        filterText: String,
    ) {
        // The same category is only reloaded while nothing has been loaded yet.
        if (pagedItemsState.value == PagingData.empty<ListItem>()) {
            currentCategoryId = shopProductId
        } else {
            // Once items exist, a repeated id is ignored here, so reloading the same category with
            // other tag or filter values has no effect.
            if (currentCategoryId == shopProductId) return
            currentCategoryId = shopProductId
        }
        // Without this cancel, pages from the earlier pager could still arrive and overwrite the
        // new category's items.
        shopProductsJob?.cancel()
        shopProductsJob = viewModelScope.launch {
            // cachedIn keeps the loaded pages in the view model's scope, so a collector that
            // attaches again reuses them rather than reloading.
            getShopListItemData(tag, tagCategory, childCat, shopProductId, filterText).flow.cachedIn(
                viewModelScope
            )
                .collectLatest {
                    pagedItemsState.value = it
                }
        }
    }

    /**
     * Handles one action at a time. Most branches only start their own coroutine and return at
     * once, so a slow request does not hold back the next action. If this loop fails, consumeEach
     * cancels the channel and later actions are not handled.
     */
    override fun handleIntent() {
        viewModelScope.launch {
            actions().consumeEach { action ->
                when (action) {
                    ShopAction.BackAction -> Unit
                    is ShopAction.DismissAction -> performGetRecurrentDonation()
                    is ShopAction.DonateToCharityAction -> performChangeSpecialDonation(action.charityId, action.isCashbackDonation, action.isDonated)
                    // Reloads the showcase only while no showcase items are held, so a retry never
                    // replaces a list that already loaded.
                    ShopAction.RetryAction -> if (getShopItems().value.isEmpty()) refreshShowcase()
                    is ShopAction.OpenStoreAction -> getCharityStore(action.storeId)
                    is ShopAction.OpenStoreProductsAction -> getStoreProducts(action.storeId)
                    is ShopAction.OpenCategoryAction -> titleState.emit(action.categoryId)
                    is ShopAction.OpenProductAction -> performDisableRecurrentPayment(action.id)
                    is ShopAction.RequestProductAction -> performActiveRecurrentPayment(action.request)
                    is ShopAction.RequestProductDetailAction -> performEditRecurrentPayment(action.request)
                    is ShopAction.OpenCharityAction -> getProfitDonation(action.charityId)
                    is ShopAction.SubmitRequestAction -> performCreateCharityTransaction(action.request)
                    is ShopAction.SetBannerTitleAction -> {
                        // getMarkUps is given the title before getMarkUp starts copying
                        // markUpsFlow into markUpsState.
                        getMarkUps(action.title)
                        getMarkUp()
                    }

                    is ShopAction.SetBannerAction -> {
                        // The banner's enum name must match an ElementType constant exactly;
                        // otherwise valueOf throws and ends the action loop.
                        loadElement(action.title, ElementType.valueOf(action.banner.name))
                        getElement()

                    }

                    // Fetches the stored user profile into profileState.
                    ShopAction.LoadMoreAction -> getUserInfo()
                    is ShopAction.SearchProductsAction -> performGetShopProductByTag(action.tag, action.componentType, action.productType, action.categoryId.orEmpty(), action.storeId.orEmpty())
                    is ShopAction.SetSearchQuery -> getCharityProducts(action.query)
                }
            }
        }
    }

    /**
     * Shows loading before the request and hides it once any result arrives. On success the
     * request, the response and the stored settings go to navigator to open payment; on error its
     * message is shown.
     */
    fun performCreateCharityTransaction(request: InvoiceRequest) {
        navigator?.showLoading()
        viewModelScope.launch {
            val result = safeApiCall(navigator = navigator) { CreateCharityTransactionAction(this@CharityViewModel, request)() }
            navigator?.hideProgress()
            when (result) {
                is ApiCallResult.Success -> {
                    navigator?.showPaymentRequest(request, result.value, dataManager.getSettings())
                    result.value?.data?.url
                }

                is ApiCallResult.Error -> {
                    navigator?.showMessage(result.message.toString())
                }

                else -> Unit
            }
        }
    }

    /**
     * Any result other than success sets the store to null, so screens never keep a store from an
     * earlier id.
     */
    fun getCharityStore(storeId: String) {
        viewModelScope.launch {
            when (val result = safeApiCall(navigator = navigator) { charityStoreFetcher(this@CharityViewModel, storeId) }) {
                is ApiCallResult.Success -> storeState.emit(result.value?.data?.store)
                else -> storeState.emit(null)
            }
        }
    }

    /**
     * Last category id accepted by performGetShopProductByTag; null until the first call.
     */
    private var currentCategoryId: String? = null

    /**
     * Searches charity products for the query; failure clears the list to null rather than keeping
     * the previous result.
     */
    fun getCharityProducts(q: String) {
        viewModelScope.launch {
            when (val result = safeApiCall(navigator = navigator) { charityProductsFetcher(this@CharityViewModel, q) }) {
                is ApiCallResult.Success -> charityProductsState.value = result.value?.products
                else -> {
                    charityProductsState.value = null
                }
            }
        }
    }

    /**
     * On failure, or when the response has no showcase items, the previous list stays as it was.
     */
    fun refreshShowcase() {
        viewModelScope.launch {
            when (val result = safeApiCall(navigator = navigator) { RefreshShowcaseAction(this@CharityViewModel)() }) {
                is ApiCallResult.Success -> result.value?.data?.showcaseItems?.let { showcaseItemsState.emit(it) }
                else -> Unit
            }
        }
    }

    /**
     * Each call starts a collection that lasts as long as viewModelScope; collectLatest drops work
     * on an older value when a newer one arrives.
     */
    fun getMarkUp() {
        viewModelScope.launch {
            markUpsFlow.collectLatest {
                markUpsState.emit(it)
            }
        }
    }

    /**
     * Works like getMarkUp, but copies elementStateFlow into elementsState.
     */
    fun getElement() {
        viewModelScope.launch {
            elementStateFlow.collectLatest {
                elementsState.emit(it)
            }
        }
    }

    fun getStoreProducts(storeId: String) {
        viewModelScope.launch {
            when (val result = safeApiCall(navigator = navigator) { storeProductsFetcher(this@CharityViewModel, storeId) }) {
                is ApiCallResult.Success -> storeProductsState.value = result.value?.products
                else -> storeProductsState.value = null
            }
        }
    }

    /**
     * Loads the giveaway for one charity into profitDonationState, which donationInfo,
     * shopProfitCategoryState and observeCategoryState all expose; loading shows until the request
     * ends.
     */
    fun getProfitDonation(charityId: String) {
        navigator?.showLoading()
        viewModelScope.launch {
            val result = safeApiCall(navigator = navigator) { dataManager.getGiveaway(charityId) }
            navigator?.hideProgress()
            when (result) {
                is ApiCallResult.Success -> {
                    profitDonationState.value = result.value?.data
                }

                else -> profitDonationState.value = null
            }
        }
    }

    /**
     * Reads the user from dataManager directly, not through safeApiCall, so navigator gives no
     * error handling on this path.
     */
    fun getUserInfo() {
        viewModelScope.launch {
            val user = dataManager.getUser()
            profileState.emit(user)

        }
    }

    /**
     * Sets or clears a charity as a special donation. On success the server's info text is shown,
     * and enabledState and togglesState are updated. For example, success true with donated false
     * gives Pair(true, false), and a missing success flag gives Pair(false, donated).
     */
    fun performChangeSpecialDonation(charityId: String, cashbackDonation: Boolean, donated: Boolean) {
        viewModelScope.launch {
            when (val result = safeApiCall(navigator = navigator) { specialDonationChanger(cashbackDonation, charityId, donated, this@CharityViewModel) }) {
                is ApiCallResult.Success -> {
                    result.value?.info?.let { navigator?.showMessage(it) }
                    enabledState.emit(null)
                    enabledState.emit(result.value?.success)
                    togglesState.emit(null)
                    togglesState.emit(Pair(result.value?.success ?: false, donated))

                }

                else -> Unit
            }
        }
    }

    /**
     * Schedules a recurrent payment and emits its success flag even when the flag or info is null;
     * errors show the server message.
     */
    fun performActiveRecurrentPayment(recurrentCharity: RecurrentCharityBody) {
        viewModelScope.launch {
            when (val result = safeApiCall(navigator = navigator) { dataManager.scheduleRecurrentCharity(recurrentCharity) }) {
                is ApiCallResult.Success -> {
                    paymentChangeState.emit(result.value?.isSuccess)
                    result.value?.info?.let { navigator?.showMessage(it) }
                }

                is ApiCallResult.Error -> navigator?.showMessage(result.message.toString())
                else -> Unit
            }
        }
    }

    fun performEditRecurrentPayment(recurrentCharity: RecurrentCharityBody) {
        viewModelScope.launch {
            when (val result = safeApiCall(navigator = navigator) { dataManager.updateRecurrentCharity(recurrentCharity) }) {
                is ApiCallResult.Success -> {
                    // Unlike activation, a missing response or info text ends here without
                    // emitting, so paymentChangeState keeps its old value.
                    val response = result.value ?: return@launch
                    val info = response.info ?: return@launch
                    paymentChangeState.emit(response.isSuccess)
                    navigator?.showMessage(info)

                }

                is ApiCallResult.Error -> navigator?.showMessage(result.message.toString())
                else -> Unit
            }
        }
    }

    /**
     * Deletes a recurrent subscription. On a full response it updates paymentChangeState and
     * enabledState and shows the info text; a missing response or info emits nothing.
     */
    fun performDisableRecurrentPayment(recurrentSubscriptionId: String) {
        viewModelScope.launch {
            when (val result = safeApiCall(navigator = navigator) { dataManager.deleteRecurrentPayments(recurrentSubscriptionId) }) {
                is ApiCallResult.Success -> {
                    val response = result.value ?: return@launch
                    val info = response.info ?: return@launch
                    paymentChangeState.emit(response.isSuccess)
                    navigator?.showMessage(info)
                    // The null emission makes an equal success flag change the flow's value again
                    // rather than being ignored as equal.
                    enabledState.emit(null)
                    enabledState.emit(response.isSuccess)

                }

                is ApiCallResult.Error -> navigator?.showMessage(result.message.toString())
                else -> Unit
            }
        }
    }

    /**
     * Shows loading, cancels any earlier load, resets details and the payment-change flag, then
     * fetches giveaway details and recurrent payments one after the other.
     */
    fun performGetRecurrentDonation() {
        navigator?.showLoading()
        recurrentDonationJob?.cancel()
        recurrentDonationJob = viewModelScope.launch {
            giveawayState.emit(null)
            paymentChangeState.emit(null)
            // The giveaway details are loaded before the recurrent payments.
            launch {
                // A failed details request emits nothing, so giveawayState keeps the null set
                // above.
                when (val result = safeApiCall(navigator = navigator) { dataManager.getGiveawayDetails() }) {
                    is ApiCallResult.Success -> giveawayState.emit(result.value?.details)
                    else -> Unit
                }
            }.join()
            launch {
                val result = safeApiCall(navigator = navigator) { dataManager.getRecurrentPayments() }
                // Loading is hidden only here, so a load cancelled before this point leaves hiding
                // to whichever load runs next.
                navigator?.hideProgress()
                when (result) {
                    is ApiCallResult.Success -> recurrentPaymentsState.emit(result.value?.data?.charityRecurrentPayment)
                    else -> Unit
                }
            }
        }
    }

    private fun getShopListItemData(
        tag: String, tagCategory: String, childCat: String, shopItemId: String, filterText: String,
    ): Pager<Int, ListItem> {
        // Loads pages of 3 items with a first load of 9; the factory builds a new paging source
        // each time the pager needs one, with the same query arguments.
        return Pager(PagingConfig(pageSize = 3, initialLoadSize = 9), pagingSourceFactory = {
            MoreShopItemsPagingSource(dataManager, navigator, childCat, tag, tagCategory, shopItemId, filterText)
        })
    }
}
