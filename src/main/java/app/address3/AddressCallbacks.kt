/*
 * App state that is told when an address is edited or selected.
 */
package app.address3

import ir.mimelin.android.data.model.api.shop.address.Address
import ui.base.viewmodel.AppState

interface AddressCallbacks : AppState {
    fun onAddressEdited(address: Address)
    fun onAddressSelected(address: Address)
}
