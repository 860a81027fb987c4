/*
 * Sealed set of address-screen actions: show details, edit with a flag, or cancel.
 */
package app.address3

import ir.mimelin.android.data.model.api.shop.address.Address

sealed interface AddressAction {
    class Details(val address: Address) : AddressAction

    class Edit(val address: Address, val isForEdit: Boolean) : AddressAction

    object Cancel : AddressAction
}
