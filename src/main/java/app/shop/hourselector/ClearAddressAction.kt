/*
 * Function object that clears an address card by nulling its address.
 */
package app.shop.hourselector

import app.address.AddressItemView

object ClearAddressAction : (AddressItemView) -> Unit {
    override fun invoke(addressCardUi: AddressItemView) {
        addressCardUi.address = null
    }
}
