package app.address

import android.content.Context

/**
 * Factory for creating an [AddressForm] component.
 *
 * @param onSubmitClick callback invoked on submit.
 * @return a new [AddressForm] instance bound to the receiver [Context].
 */
fun Context.createAddressForm(
    onSubmitClick: AddressForm.(receiveType: String) -> Unit
) : AddressForm = InputBar(this, onSubmitClick)
