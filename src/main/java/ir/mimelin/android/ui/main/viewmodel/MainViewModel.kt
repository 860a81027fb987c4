/*
 * Holds each tab's loaded data in state and shared flows that screens collect, and fills them from
 * calls made through safeApiCall. One coroutine drains the events channel and runs each action's
 * loads one after another, so a slow call delays later actions. Some methods, such as refresh and
 * clearSelection, launch their own coroutines outside that queue. Several observe and get methods
 * return the same flow under different names. The screen is read from a weak reference at each
 * call, so loads that run before attachNavigator, or after the screen is gone, get a null
 * navigator.
 */
package ir.mimelin.android.ui.main.viewmodel

import account.UserProfile
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.elements.ElementsRequest
import api.elements.ElementsResponse
import app.actions.MainAction
import app.channels.ChannelRowsView
import app.channels.ChannelPagingView
import app.channels.SubscriptionView
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.charity.model.ShopCartsResponse
import app.charity.model.ShopType
import app.data.DataManager
import app.network.api.Result
import app.network.api.safeApiCall
import app.section.ItemModel
import app.util.ElementSection
import app.util.ElementType
import ir.mimelin.android.ui.base.view.BaseActivity
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import markup.MarkupResponse
import model.InAppMessagesResponse
import model.TransactionItem
import model.TransactionRequest
import java.lang.ref.WeakReference
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import channel.ChannelsPageRequest
import kotlinx.coroutines.flow.Flow
import model.Channel as MessageChannel
import app.learn.model.IncomeLearnResponse
import app.main.ProfileView
import cybevel.LearnComponentPagingSource
import app.channels.ChannelListView
import io.reactivex.Single
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import user.LatestInviteesResponse

/**
 * The view model MainActivity shares with its tabs: the user, the main showcase (slider, notice
 * elements, markups), the shop showcase (type, rows, cart) and the in-app messages. Screens send
 * [MainAction]s through [observeEvents]; each one is handled here in the order sent.
 */
class MainViewModel(val dataManager: DataManager) : ViewModel(), ChannelRowsView, SubscriptionView, ChannelPagingView,
    contract.MainViewModelContract, learn.IncomeViewModel,
    app.channels.ChannelScreenView, ChannelListView {

    /**
     * Weak, so the view model, which can outlive its activity, does not keep it from being
     * collected.
     */
    private var navigatorRef: WeakReference<BaseActivity>? = null

    /** The attached screen, or null once it is gone. */
    val navigator: BaseActivity?
        get() = navigatorRef?.get()

    /**
     * Unlimited capacity, so a send never suspends for lack of room while an earlier action's
     * calls are still running. onCleared closes it, which ends the loop in init.
     */
    override val events = Channel<MainAction>(Channel.UNLIMITED)

    /**
     * Null until getLocalUserInfo or setUser sets it.
     */
    private val userState = MutableStateFlow<UserProfile?>(null)
    private val showcaseSliderState = MutableStateFlow<ItemModel.CarouselItem?>(null)
    private val settingsState = NullStateFlow()
    /**
     * Carries pairs of markup key and markups. dismissMarkup clears its replay cache so that a
     * later collector does not receive the last pair again.
     */
    override val markupsFlow = EmptyPairListFlow()
    private val walletState = NullItemFlow()
    /**
     * Starts at SHOP. refreshShopShowcase compares against it to drop rows fetched for a type that
     * has since changed.
     */
    private val shopTypeState = MutableStateFlow(ShopType.SHOP)
    private val rowsState = MutableStateFlow<List<ShowcaseItem>>(emptyList())
    private val cartState = MutableStateFlow<ShopCartsResponse?>(null)
    /**
     * Starts true and is written only by setCart, from the cart items.
     */
    private val cartEmptyState = MutableStateFlow(true)
    /**
     * Null means not loaded yet or cleared by clearAll, as with the three income states after it.
     */
    private val incomeItemsState = MutableStateFlow<ArrayList<TransactionItem>?>(null)
    private val todayProfitState = MutableStateFlow<Long?>(null)
    private val incomeBannerState = MutableStateFlow<ElementsResponse.Data?>(null)
    private val minTransferCreditState = MutableStateFlow<String?>(null)
    /**
     * Null until the first RefreshAction. Each RefreshAction replaces it with a new pager flow.
     */
    private val channelPagesState = MutableStateFlow<Flow<PagingData<MessageChannel>>?>(null)
    private val referIdsState = NullDataFlow()
    private val deletedReferIdInviteesState = MutableStateFlow<Int?>(null)
    private val inviteCountsState = MutableStateFlow<ChannelListView.InviteCounts?>(null)
    private val directInviteesState = MutableStateFlow<String?>(null)
    private val latestWeekInviteesState = MutableStateFlow<String?>(null)
    /**
     * A shared flow with replay 1 instead of a state flow, so each loaded list is delivered even
     * when it equals the previous one. There is no initial value, so collectors wait for the first
     * load.
     */
    private val referredPersonsState = MutableSharedFlow<ArrayList<LatestInviteesResponse.ReferredPerson>?>(replay = 1)
    private val inviteBannerState = MutableStateFlow<ElementsResponse.Data?>(null)

    /** Scroll offset of the main showcase; 0 once another tab is shown. */
    var currentPage = 0
        private set

    override var verticalOffset: Int = 0

    /**
     * addToCart calls it after each attempt. The empty default ignores results until a screen sets
     * one.
     */
    override var listener: (String) -> Unit = {}

    /**
     * Changed only through setChecked.
     */
    private var linkPageApplied = false

    /** True once the income hub has applied the launching link's page. */
    override val isChecked: Boolean
        get() = linkPageApplied

    override fun setChecked(checked: Boolean) {
        linkPageApplied = checked
    }

    init {
        viewModelScope.launch {
            // Actions are handled one at a time, in the order received. The loop ends when
            // onCleared closes the channel or the scope is cancelled.
            for (action in events) handle(action)
        }
    }

    /**
     * Some actions run two loads, and those run in sequence within the same action. Actions that
     * have no branch are ignored.
     */
    private suspend fun handle(action: MainAction) {
        when (action) {
            MainAction.ReloadAction -> refreshUserInfo()
            MainAction.NotificationsAction -> loadInAppMessages()
            MainAction.SettingsAction -> loadInviteBanner()
            MainAction.ProfileAction -> loadInviteCounts()
            MainAction.LogoutAction -> loadDirectInvitees()
            MainAction.ReportAction -> loadLatestInvitees()
            // The slider loads first, then the main showcase's method elements.
            MainAction.SupportAction -> {
                performShowcaseSlider()
                loadSettings()
            }
            is MainAction.OpenMarkupAction -> loadMarkup(action.markupKey)
            is MainAction.ProductTypeAction -> {
                // The type is set before the refresh, so the refresh records the new type and
                // keeps its rows.
                shopTypeState.value = action.productType
                refreshShopShowcase()
            }
            // Both actions reload the showcase rows and then the cart. The cart step returns early
            // for a user who is not logged in.
            MainAction.DismissAction, MainAction.RetryAction -> {
                refreshShopShowcase()
                refreshCart()
            }
            is MainAction.ProductSelectedAction -> addToCart(action.productId, action.isIncremented)
            MainAction.ContactAction -> loadLatestIncome()
            MainAction.HelpAction -> loadIncomeBanner()
            // Today's profit first, then the least amount that can be moved.
            MainAction.InviteAction -> {
                loadTodayProfit()
                loadMinTransferCredit()
            }
            is MainAction.RefreshAction -> loadChannels()
            MainAction.SearchAction -> loadReferIds()
            MainAction.LoginAction -> loadDeletedReferIdInvitees()
            MainAction.WalletAction -> loadIncomeBanner()
            is MainAction.ComponentAction -> safeApiCall(navigator = navigator, showLoading = false) {
                PerformReadLearnComponentCoroutine(this, action.componentId)()
            }
            else -> Unit
        }
    }

    /** The income tab's learning components, page by page (pages from 0). */
    override val pagingFlow: Flow<PagingData<IncomeLearnResponse.LearnComponent>> =
        Pager(PagingConfig(pageSize = LEARN_PAGE_SIZE)) {
            // The factory runs for each new paging source, so the navigator is read at that
            // moment. It is passed as null when there is none or when it is not a ProfileView.
            // cachedIn keeps the loaded pages in viewModelScope.
            LearnComponentPagingSource(dataManager, navigator as? ProfileView, ElementSection.INCOME.section)
        }.flow.cachedIn(viewModelScope)

    fun attachNavigator(navigator: BaseActivity) {
        navigatorRef = WeakReference(navigator)
    }

    /**
     * Same channel as eventChannel and actionChannel.
     */
    override fun observeEvents(): SendChannel<MainAction> = events

    /** The channel list's unread counts are the user's: the list loads again when the user changes. */
    override val pages: StateFlow<UserProfile?>
        get() = userState

    /**
     * Collectors switch to a new pager flow each time loadChannels replaces this value.
     */
    override val channelPages: StateFlow<Flow<PagingData<MessageChannel>>?>
        get() = channelPagesState

    fun eventChannel(): SendChannel<MainAction> = events

    /**
     * observeUser, userFlow, observeInfo and pages all return this same state.
     */
    fun observeUser(): StateFlow<UserProfile?> = userState

    fun userFlow(): StateFlow<UserProfile?> = userState

    /** True while the shop cart is empty. */
    fun localUserFlow(): StateFlow<Boolean> = cartEmptyState

    fun observeMenu(): StateFlow<ItemModel.CarouselItem?> = showcaseSliderState

    fun observeSettings(): StateFlow<ElementsResponse.Data?> = settingsState

    /**
     * observeFilters and observeMarkups return the same shared flow.
     */
    override fun observeFilters(): MutableSharedFlow<Pair<String, ArrayList<MarkupResponse.Markup>>> = markupsFlow

    fun inAppMessagesFlow(): StateFlow<InAppMessagesResponse.InAppMessagesData?> = walletState

    override fun observeRows(): StateFlow<List<ShowcaseItem>> = rowsState

    override fun observeProgress(): StateFlow<ShopType> = shopTypeState

    override fun observeDetailsState(): StateFlow<ShopCartsResponse?> = cartState

    override fun actionChannel(): SendChannel<MainAction> = events

    override fun observeInfo(): StateFlow<UserProfile?> = userState

    override fun observeItems(): StateFlow<ArrayList<TransactionItem>?> = incomeItemsState

    override fun observeTotal(): StateFlow<Long?> = todayProfitState

    /**
     * observeStatus and observeUserStatus both return the income banner state.
     */
    override fun observeStatus(): StateFlow<ElementsResponse.Data?> = incomeBannerState

    override fun observeMarkups(): MutableSharedFlow<Pair<String, ArrayList<MarkupResponse.Markup>>> = markupsFlow

    override fun observeTitle(): StateFlow<String?> = minTransferCreditState

    override fun observeDetails(): StateFlow<user.DetailedReferIdsResponse?> = referIdsState

    override fun observeCount(): StateFlow<Int?> = deletedReferIdInviteesState

    override fun observeUserStatus(): StateFlow<ElementsResponse.Data?> = incomeBannerState

    /**
     * Deletes the refer id with this id and hides the progress that the call showed. On success it
     * reloads the refer ids, so their count and limit reflect the deletion. On failure the list
     * stays as it was.
     */
    override suspend fun isSubscribed(id: String) {
        val response = safeApiCall(navigator = navigator) { DeleteReferIdCoroutine(this, id)() }
        navigator?.hideProgress()
        if (response is Result.Success) loadReferIds()
    }

    override fun clearSelection() {
        // Launched outside the events queue, so it can run alongside a queued action.
        viewModelScope.launch { loadReferIds() }
    }

    /** The user's refer ids with their count and limit. */
    private suspend fun loadReferIds() {
        val response = safeApiCall(navigator = navigator, showLoading = false) { PerformGetReferIdsCoroutine(this)() }
        // On failure the state keeps its earlier value, as in the other loads here.
        if (response is Result.Success) referIdsState.value = response.value
    }

    /** How many registered through refer ids the user has deleted. */
    private suspend fun loadDeletedReferIdInvitees() {
        val response = safeApiCall(navigator = navigator, showLoading = false) { GetDeletedReferIdInviteesCoroutine(this)() }
        // A success without data gives 0 instead of null.
        if (response is Result.Success) deletedReferIdInviteesState.value = response.value?.data?.deletedReferIdInvitees ?: 0
    }

    override fun observeState(): StateFlow<ChannelListView.InviteCounts?> = inviteCountsState

    override fun observeLabel(): StateFlow<String?> = directInviteesState

    override fun observeMessage(): StateFlow<String?> = latestWeekInviteesState

    override fun observeList(): Flow<ArrayList<LatestInviteesResponse.ReferredPerson>?> = referredPersonsState

    override fun observeFilterStatus(): StateFlow<ElementsResponse.Data?> = inviteBannerState

    /** The invitees tab again: counts, direct and last week's invitees, the referred persons and the banner. */
    override fun refresh() {
        viewModelScope.launch {
            loadInviteCounts()
            loadDirectInvitees()
            loadLatestInvitees()
            loadInviteBanner()
        }
    }

    /** Friends the user invited (pre-registered numbers) and how many of them registered. */
    private suspend fun loadInviteCounts() {
        // The two calls run one after the other, and the counts change only if both succeed. A
        // missing total counts as 0; for example, 5 invited and 2 registered give InviteCounts(5,
        // 2).
        val invited = safeApiCall(navigator = navigator, showLoading = false) { PreRegisteredFriendsCoroutine(this) }
        // await, defined below, suspends on the Single instead of blocking.
        val registered = safeApiCall(navigator = navigator, showLoading = false) { dataManager.getRegisteredByPreRegistration(0).await() }
        if (invited is Result.Success && registered is Result.Success) {
            inviteCountsState.value = ChannelListView.InviteCounts(invited.value?.data?.total ?: 0, registered.value?.data?.total ?: 0)
        }
    }

    /** How many registered through the user. */
    private suspend fun loadDirectInvitees() {
        val response = safeApiCall(navigator = navigator, showLoading = false) { dataManager.getInvitees() }
        // Stored as text, so a missing count shows as "0".
        if (response is Result.Success) directInviteesState.value = (response.value?.data?.registered ?: 0).toString()
    }

    /** Last week's invitee count, then the latest invitees as the tab's referred persons. */
    private suspend fun loadLatestInvitees() {
        val count = safeApiCall(navigator = navigator, showLoading = false) { dataManager.getLatestInviteesCount(emptyMap()) }
        // The count and the list are separate calls, so a failed count does not stop the list from
        // loading.
        if (count is Result.Success) latestWeekInviteesState.value = (count.value?.data?.count ?: 0).toString()
        val response = safeApiCall(navigator = navigator, showLoading = false) { dataManager.getLatestInvitees(emptyMap()) }
        if (response is Result.Success) {
            // Each item's title, subtitle and date are copied into a ReferredPerson. A missing
            // item list gives an empty list.
            referredPersonsState.emit(response.value?.data?.items.orEmpty()
                .mapTo(ArrayList()) { LatestInviteesResponse.ReferredPerson(it.title, it.subtitle, it.date) })
        }
    }

    /** The invitees tab's banner elements. */
    private suspend fun loadInviteBanner() {
        val response = safeApiCall(navigator = navigator, showLoading = false) {
            dataManager.getServiceElements(
                ElementSection.INVITEES.section,
                ElementsRequest(elementType = ElementType.BANNER).toQueryParams()
            )
        }
        // A success without data sets the banner to null.
        if (response is Result.Success) inviteBannerState.value = response.value?.data
    }

    /** The single's result, without blocking the caller's thread. */
    private suspend fun <T : Any> Single<T>.await(): T = suspendCancellableCoroutine { continuation ->
        val disposable = subscribe({ continuation.resume(it) }, { continuation.resumeWithException(it) })
        // Cancelling the waiting coroutine disposes the subscription, so a late result or error is
        // not delivered to it.
        continuation.invokeOnCancellation { disposable.dispose() }
    }

    override fun dismissMarkup() {
        // Collectors that are already running are not affected; only later ones miss the last
        // pair.
        markupsFlow.resetReplayCache()
    }

    /**
     * Resets the income tab's four states. Other tabs' states keep their values.
     */
    override fun clearAll() {
        incomeItemsState.value = null
        todayProfitState.value = null
        incomeBannerState.value = null
        minTransferCreditState.value = null
    }

    /**
     * These methods hand out mutable flows, so callers can write state directly without sending an
     * action.
     */
    fun getShowcaseSliderState(): MutableStateFlow<ItemModel.CarouselItem?> = showcaseSliderState

    fun getWalletState(): MutableStateFlow<InAppMessagesResponse.InAppMessagesData?> = walletState

    fun getShopTypeState(): MutableStateFlow<ShopType> = shopTypeState

    fun isUserLoggedIn(): Boolean = dataManager.isLoggedIn()

    /** Shows the stored user until the server's copy arrives. */
    fun getLocalUserInfo() {
        userState.value = dataManager.getUser()
    }

    /**
     * A null user clears the state but leaves the stored user as it was.
     */
    fun setUser(user: UserProfile?) {
        if (user != null) dataManager.setUser(user)
        userState.value = user
    }

    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    fun setPage(offset: Int) = setCurrentPage(offset)

    override fun hideLoading() {
        navigator?.hideProgress()
    }

    /** Loads the main showcase's banners into the slider. */
    suspend fun performShowcaseSlider() {
        // Unlike most loads here, this one leaves showLoading at safeApiCall's default.
        val response = safeApiCall(navigator = navigator) { ShowCaseBannerCoroutine(this) }
        if (response is Result.Success) {
            val elements = response.value?.data?.elements.orEmpty()
            // An empty element list sets null instead of an empty carousel.
            showcaseSliderState.value =
                if (elements.isEmpty()) null else ItemModel.CarouselItem(11f, ArrayList(elements))
        }
    }

    private suspend fun loadSettings() {
        val response = safeApiCall(navigator = navigator) {
            dataManager.getServiceElements(
                ElementSection.MAINSHOWCASE.section,
                ElementsRequest(elementType = ElementType.METHOD).toQueryParams()
            )
        }
        // The main showcase's method elements go to settingsState, which observeSettings exposes.
        if (response is Result.Success) settingsState.value = response.value?.data
    }

    private suspend fun refreshUserInfo() {
        val response = safeApiCall(navigator = navigator, showLoading = false) { RefreshUserInfoCoroutine(this)() }
        if (response is Result.Success) {
            // Only a profile that is present is applied, and setUser also stores it through the
            // data manager.
            response.value?.userProfile?.let { setUser(it) }
        }
    }

    private suspend fun loadInAppMessages() {
        val response = safeApiCall(navigator = navigator, showLoading = false) { dataManager.fetchInAppMessages() }
        if (response is Result.Success) {
            response.value?.data?.let {
                // The messages are saved first, and observers get what the data manager returns
                // afterwards, not the raw response.
                dataManager.saveInAppMessages(it)
                walletState.emit(dataManager.getInAppMessages())
            }
        }
    }

    private suspend fun loadMarkup(key: String) {
        val response = safeApiCall(navigator = navigator) { MarkUpFetchCoroutine(this, key) }
        // The call showed progress, so progress is hidden here whatever the result.
        navigator?.hideProgress()
        // A pair is emitted even on failure, with an empty list, so a screen waiting on this key
        // always gets an answer.
        markupsFlow.emit(
            key to if (response is Result.Success) response.value?.data?.markups ?: ArrayList() else ArrayList()
        )
    }

    /** The latest wallet (income) transactions. */
    private suspend fun loadLatestIncome() {
        val response = safeApiCall(navigator = navigator, showLoading = false) { dataManager.getLatestWallet(emptyMap()) }
        // A success without a page gives an empty list instead of null.
        if (response is Result.Success) incomeItemsState.value = response.value?.page?.items ?: ArrayList()
    }

    /** The income tab's banner elements. */
    private suspend fun loadIncomeBanner() {
        val response = safeApiCall(navigator = navigator, showLoading = false) {
            dataManager.getServiceElements(
                ElementSection.INCOME.section,
                ElementsRequest(elementType = ElementType.BANNER).toQueryParams()
            )
        }
        if (response is Result.Success) incomeBannerState.value = response.value?.data
    }

    /** Today's profit: the daily entry of day offset 0, in rial (0 when there is none). */
    private suspend fun loadTodayProfit() {
        val response = safeApiCall(navigator = navigator, showLoading = false) { TodayUserProfitCoroutine(this, TransactionRequest()) }
        if (response is Result.Success) {
            // Entries with day offsets 0, 1 and 0 and amounts 500, 300 and 200 sum to 700. With no
            // offset-0 entry the sum is 0.
            todayProfitState.value = response.value?.dailyProfitList.orEmpty().filter { it.dayOffset == 0 }.sumOf { it.amount }
        }
    }

    /** The least profit (rial) that can be moved to credit. */
    private suspend fun loadMinTransferCredit() {
        val response = safeApiCall(navigator = navigator, showLoading = false) { MinCreditTransferCoroutine(this) }
        // When the minimum is missing, the state is left unchanged.
        if (response is Result.Success) response.value?.data?.min?.let { minTransferCreditState.value = it.toString() }
    }

    private suspend fun refreshShopShowcase() {
        val type = shopTypeState.value
        val response = safeApiCall(navigator = navigator) { RefreshShopShowCaseCoroutine(this)() }
        // A type chosen while the call ran wins; its own call brings its rows.
        if (response is Result.Success && type == shopTypeState.value) {
            // A missing showcase list clears the rows.
            rowsState.value = response.value?.data?.showcaseItems.orEmpty()
        }
    }

    private fun setCart(cart: ShopCartsResponse?) {
        cartState.value = cart
        // The cart counts as empty when the cart, its data or its item list is null, or when the
        // list has no items.
        cartEmptyState.value = cart?.data?.cartItems.isNullOrEmpty()
    }

    private suspend fun refreshCart() {
        // Returns before any call when the user is logged out, leaving the cart states as they
        // were.
        if (!dataManager.isLoggedIn()) return
        val response = safeApiCall(navigator = navigator, showLoading = false) { ShopCartsCoroutine(this) }
        if (response is Result.Success) setCart(response.value)
    }

    private suspend fun addToCart(productId: String, isIncremented: Boolean) {
        val response = safeApiCall(navigator = navigator) { AddToCartCoroutine(productId, isIncremented, this)() }
        if (response is Result.Success) {
            setCart(response.value)
            // The listener gets the response's info text, or an empty string if it is missing. On
            // failure it gets an empty string, so it is called once per attempt.
            listener(response.value?.info.orEmpty())
        } else {
            listener("")
        }
    }

    /** A new load of the channel list, page by page from the first. */
    private fun loadChannels() {
        // Each call builds a new pager that starts at page 0. A screen collecting the old flow
        // must switch to the new one through channelPages.
        channelPagesState.value = Pager(PagingConfig(pageSize = CHANNELS_PAGE_SIZE)) { ChannelsSource() }
            .flow
            .cachedIn(viewModelScope)
    }

    /** The key is the page index, from 0. */
    private inner class ChannelsSource : PagingSource<Int, MessageChannel>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MessageChannel> =
            try {
                // A null key means the first load, so it asks for page 0.
                val page = params.key ?: 0
                val data = dataManager.getChannelsPage(ChannelsPageRequest(page, CHANNELS_PAGE_SIZE)).data
                // Paging goes forward only: prevKey is always null, and nextKey is the next index
                // while the server reports more. For example, page 0 with hasNext gives key 1.
                LoadResult.Page(
                    data = data?.channels.orEmpty(),
                    prevKey = null,
                    nextKey = if (data?.hasNext == true) page + 1 else null
                )
            } catch (e: Exception) {
                // A failed request becomes an error result, so the paging library receives the
                // error as a load result and can retry.
                LoadResult.Error(e)
            }

        /**
         * Null makes every refresh start again from page 0.
         */
        override fun getRefreshKey(state: PagingState<Int, MessageChannel>): Int? = null
    }

    override fun onCleared() {
        // Closing the channel ends the handling loop, and any later send fails.
        events.close()
        super.onCleared()
    }

    companion object {
        /**
         * Used both for the pager and as the page size in each channel request.
         */
        private const val CHANNELS_PAGE_SIZE = 10
        private const val LEARN_PAGE_SIZE = 10

        fun getDataManagerOf(model: MainViewModel): DataManager = model.dataManager
    }
}
