/*
 * Base view model that loads service elements, shop-cart payment URLs and markups through
 * DataManager, running each call through safeApiCall with the current navigator. Results reach the
 * screen in different ways: elements go to elementStateFlow, markups to markUpsFlow, and payment
 * URLs to the navigator's openPaymentUrl. loadingFlow reports progress for the cart call only.
 * Each loader cancels its previous job before starting, so only the latest request of each kind
 * keeps running. attachNavigator should be called before loading, because the navigator is held
 * weakly and getNavigator returns null when it is absent.
 */
package ui.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.elements.ElementsRequest
import api.elements.ElementsResponse
import markup.MarkupResponse
import payment.PaymentUrlResponse
import app.charity.model.CartInvoiceRequest
import app.data.DataManager
import app.network.api.Result
import app.network.api.safeApiCall
import app.util.ElementType
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

abstract class BaseViewModel<N : AppState>(val dataManager: DataManager) : ViewModel(),
    BaseContract<N> {

    /**
     * Held weakly, so getNavigator returns null once the navigator has been garbage collected.
     */
    private var navigatorRef: WeakReference<N>? = null

    private var cartJob: Job? = null
    private var elementJob: Job? = null

    private var markUpsJob: Job? = null

    private val cartStateFlow: MutableStateFlow<PaymentUrlResponse?> by lazy {
        MutableStateFlow(null)
    }

    val loadingFlow = MutableSharedFlow<Boolean>()
    val elementStateFlow: MutableStateFlow<ElementsResponse.Data?> by lazy {
        MutableStateFlow(null)
    }

    val markUpsFlow: MutableStateFlow<Pair<String, ArrayList<MarkupResponse.Markup>?>> by lazy {
        // Starts with an empty key and an empty list until the first markup key is emitted.
        MutableStateFlow("" to ArrayList<MarkupResponse.Markup>())
    }

    // Markups already loaded, keyed by the markup key
    private val markUpsCache: ArrayList<Pair<String, ArrayList<MarkupResponse.Markup>?>> =
        ArrayList()

    /**
     * Only a successful response is emitted, so after a failure elementStateFlow keeps its
     * previous value.
     */
    fun loadElement(elementSection: String, elementType: ElementType) {
        elementJob?.cancel()

        elementJob = viewModelScope.launch {
            val response = safeApiCall(navigator = getNavigator()) {
                dataManager.getServiceElements(
                    elementSection,
                    ElementsRequest(elementType = elementType).toQueryParams()
                )
            }
            if (response is Result.Success) {
                elementStateFlow.emit(response.value?.data)
            }
        }
    }

    /**
     * loadingFlow gets true before the request and false after it, whatever the outcome. On
     * failure openPaymentUrl receives null.
     */
    override fun performCartInvoice(cartIds: ArrayList<String>) {
        cartJob?.cancel()

        cartJob = viewModelScope.launch {
            loadingFlow.emit(true)
            val response = safeApiCall(navigator = getNavigator()) {
                dataManager.payShopCart(CartInvoiceRequest(cartIds))
            }
            getNavigator()?.hideProgress()
            coroutineScope {
                loadingFlow.emit(false)
            }
            getNavigator()?.openPaymentUrl(
                if (response is Result.Success) response.value else null
            )
        }

    }

    fun getMarkUps(key: String) {
        val cachedItem: ArrayList<MarkupResponse.Markup>? =
            markUpsCache.firstOrNull { pair -> pair.first == key }?.second

        // A cached non-empty list is emitted again without a network call. A missing or empty
        // entry starts a fetch instead.
        if (cachedItem != null && cachedItem.isNotEmpty()) {
            markUpsJob?.cancel()
            viewModelScope.launch {
                markUpsFlow.emit(key to cachedItem)
            }
        } else {
            markUpsJob?.cancel()

            markUpsJob = viewModelScope.launch {
                val response = safeApiCall(navigator = getNavigator()) {
                    dataManager.getMarkup(key)
                }
                markUpsCache.withIndex().firstOrNull { it.value.first == key }?.let {
                    markUpsCache.removeAt(
                        it.index
                    )
                }
                // A failed call stores an empty list, so the next request for that key fetches
                // again.
                markUpsCache.add(
                    key to if (response is Result.Success) {
                        response.value?.data?.markups ?: ArrayList()
                    } else {
                        ArrayList()
                    }
                )
                markUpsFlow.emit(markUpsCache.last())
            }
        }
    }


    open fun getNavigator(): N? = navigatorRef?.get()

    override val loadingState: SharedFlow<Boolean>
        get() = loadingFlow.asSharedFlow()

    override fun attachNavigator(navigator: N) {
        super.attachNavigator(navigator)
        this.navigatorRef = WeakReference(navigator)
    }
}
