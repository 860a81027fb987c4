package app.cart.summary

import android.content.Context

/**
 * Returns a StoreItemViewImpl as the StoreItemView for this context.
 */
fun Context.createStoreItemView(): StoreItemView {
    return StoreItemViewImpl(this)
}
