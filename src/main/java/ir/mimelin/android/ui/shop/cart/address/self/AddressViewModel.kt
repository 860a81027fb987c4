/*
 * Handles the address screen's actions by reading them from the events channel in handleIntent and
 * routing each one to a save, edit, delete or city-loading request. Each request runs in its own
 * viewModelScope coroutine through safeApiCall with the navigator. On success, the result goes to
 * the navigator or, for cities, into citiesState, which fetchCategories exposes. The channel is
 * unbuffered, so a sender suspends until handleIntent is consuming it.
 */
package ir.mimelin.android.ui.shop.cart.address.self

import app.address3.AddressAction
import app.address3.AddressActionsProvider
import app.address3.AddressCallbacks
import androidx.lifecycle.viewModelScope
import ui.base.viewmodel.BaseViewModel
import addressform.AddressFormViewModel
import ui.base.viewmodel.navigator
import app.data.DataManager
import delivery.DeliveryOption
import ir.mimelin.android.data.model.api.shop.address.Address
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.network.api.ApiCallResult
import app.network.api.safeApiCall

class AddressViewModel(dataManager: DataManager) :
    BaseViewModel<AddressCallbacks>(dataManager),
    AddressActionsProvider,
    AddressFormViewModel {
    /**
     * Starts as an empty list, and each successful fetchCities call replaces it with a whole new
     * list.
     */
    val citiesState: MutableStateFlow<ArrayList<DeliveryOption>> by lazy {
        MutableStateFlow(arrayListOf())
    }
    /**
     * Returned unchanged by actions(), so the producer and the consumer share this one channel.
     */
    override val events = Channel<AddressAction>()


    private fun saveAddress(address: Address) {
        viewModelScope.launch {
            val result = safeApiCall(navigator = navigator) { dataManager.saveAddress(address) }
            if (result is ApiCallResult.Success) {
                // The navigator gets the same Address object that was passed in, not a copy
                // returned by the server.
                navigator?.onAddressSelected(address)
            }
        }

    }

    private fun editAddress(address: Address) {
        viewModelScope.launch {
            val result = safeApiCall(navigator = navigator) { dataManager.addAddress(address) }
            // If no returned address has a matching id, the navigator is not called at all.
            if (result is ApiCallResult.Success) {
                // Hand on the server's copy of the edited address, matched by its id.
                result.data?.data?.addresses
                    ?.firstOrNull { it.addressId == address.addressId }
                    ?.let { navigator?.onAddressSelected(it) }
            }
        }

    }

    private fun fetchCities() {
        viewModelScope.launch {
            val result = safeApiCall(navigator = navigator) { dataManager.getShopCities() }
            if (result is ApiCallResult.Success) {
                // A null payload leaves the previous list in citiesState.
                result.data?.data?.let { citiesState.emit(it) }
            }

        }
    }

    private fun deleteAddress(address: Address) {
        // An address without an id sends no request and reports nothing.
        address.addressId?.let { id ->
            viewModelScope.launch {
                val result = safeApiCall(navigator = navigator) {
                    dataManager.deleteAddresses(mapOf("addressId" to id))
                }
                if (result is ApiCallResult.Success) {
                    navigator?.onAddressEdited(address)
                }
            }
        }

    }

    override fun actions(): Channel<AddressAction> = events

    override fun handleIntent() {
        viewModelScope.launch {
            // Actions are read one at a time, but each handler launches its own coroutine, so
            // requests can overlap and finish in any order.
            events.consumeEach {
                when (it) {
                    AddressAction.Cancel -> {
                        fetchCities()
                    }
                    is AddressAction.Edit -> {
                        // isForEdit decides whether the address is edited or saved as new.
                        if (it.isForEdit) editAddress(it.address) else saveAddress(
                            it.address
                        )
                    }
                    is AddressAction.Details -> deleteAddress(it.address)
                }
            }
        }

    }

    /**
     * This is the same flow as citiesState, typed as read-only, so values emitted by fetchCities
     * show up here.
     */
    override fun fetchCategories(): StateFlow<ArrayList<DeliveryOption>> = citiesState

}
