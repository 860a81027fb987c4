/*
 * Turns view intents received on a rendezvous channel into address loading and cart extra-info
 * submission, and publishes the results through two read-only state flows. Nothing is handled
 * until handleIntent starts the single consuming coroutine, which processes intents one at a time.
 * Load starts its own coroutine, so consumption continues while addresses arrive. SubmitExtraInfo
 * suspends the loop until the posted request finishes and its result is emitted.
 */
package ir.mimelin.android.ui.shop.cart.deliver

import androidx.lifecycle.viewModelScope
import ui.base.viewmodel.AppState
import ui.base.viewmodel.BaseViewModel
import model.CartInfo
import app.data.DataManager
import app.state.ViewIntent
import ir.mimelin.android.data.model.api.shop.address.Address
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import extrainfo.ExtraInfoRequest

class DeliveryMethodInfoViewModel(
    dataManager: DataManager
) : BaseViewModel<AppState>(dataManager) {

    /**
     * With no buffer, a sender suspends until the loop in handleIntent receives the intent.
     */
    val eventChannel by lazy { Channel<ViewIntent>(Channel.RENDEZVOUS) }
    private val addressesState by lazy { MutableStateFlow<ArrayList<Address>>(arrayListOf()) }
    private val cartInfoState by lazy { MutableStateFlow<CartInfo?>(null) }

    val addresses: StateFlow<ArrayList<Address>>
        get() = addressesState

    val cartInfo: StateFlow<CartInfo?>
        get() = cartInfoState

    private fun getAllAddress() {
        viewModelScope.launch {
            val result = safeApiCall(navigator = getNavigator()) {
                dataManager.getAddresses()
            }
            // A failed call emits nothing, so the previous address list stays published.
            if (result is ApiCallResult.Success) {
                // A missing response or address list is published as an empty list
                result.value?.data?.addresses?.let {
                    addressesState.emit(it)
                } ?: addressesState.emit(arrayListOf())
            }
        }
    }

    private suspend fun performPostExtraInfo(extraInfo: ExtraInfoRequest): CartInfo? {
        val result = safeApiCall(navigator = getNavigator()) {
            dataManager.updateCartExtraInfo(extraInfo.toMap())
        }
        // Any non-success result yields null, which replaces the current cartInfo once emitted.
        return if (result is ApiCallResult.Success) result.value else null
    }

    fun handleIntent() {
        viewModelScope.launch {
            eventChannel.consumeEach { viewIntent ->
                when (viewIntent) {
                    ViewIntent.Load -> {
                        getAllAddress()
                    }
                    is ViewIntent.SubmitExtraInfo -> {
                        // This call runs inside consumeEach, so later intents wait until the
                        // submission completes.
                        cartInfoState.emit(performPostExtraInfo(viewIntent.extraInfo))
                    }
                }
            }
        }
    }
}
