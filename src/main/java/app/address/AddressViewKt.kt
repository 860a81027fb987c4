/*
 * Context factories that return address views through their interfaces rather than their concrete
 * classes.
 */
package app.address

import android.content.Context

/**
 * Runs initView on the new view before returning it, so callers can set address during creation.
 */
fun Context.createAddressView(
    onExpandAddressClickListener: () -> Unit,
    initView: AddressItemView.() -> Unit
): AddressItemView {
    val view = AddressView(this, onExpandAddressClickListener)
    view.initView()
    return view
}

fun Context.createSelectableAddressView(
    onSelectClickListener: () -> Unit = {},
    isForList: Boolean = false,
    onEditClickListener: () -> Unit = {}
): AddressDetailsView {
    return AddressCardView(
        this,
        onSelectClickListener,
        isForList,
        onEditClickListener
    )
}
