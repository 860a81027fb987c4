/*
 * Contract for an address view whose content follows a nullable address.
 */
package app.address

import ir.mimelin.android.data.model.api.shop.address.Address
import splitties.views.dsl.core.Ui

interface AddressItemView : Ui {
    var address: Address?
}
