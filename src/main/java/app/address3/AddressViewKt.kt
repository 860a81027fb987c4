/*
 * Creates the address screen on this context, passing every argument straight to
 * AddressContainerView.
 */
package app.address3

import android.content.Context
import android.os.Bundle

fun Context.createAddressView(
    bundle: Bundle,
    hasAddress: Boolean,
    onDeleteAddress: () -> Unit
): AddressView = AddressContainerView(this, bundle, hasAddress, onDeleteAddress)
