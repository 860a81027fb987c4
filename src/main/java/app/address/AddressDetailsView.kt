/*
 * Contract for a view that shows one address's fields, exposes a select button and loads an icon
 * from a URL.
 */
package app.address

import com.google.android.material.button.MaterialButton
import splitties.views.dsl.core.Ui

interface AddressDetailsView : Ui {
    val selectButton: MaterialButton
    fun showAddress(
        title: String,
        province: String,
        city: String,
        address: String,
        postalCode: String
    )

    fun loadIcon(iconUrl: String)
}
