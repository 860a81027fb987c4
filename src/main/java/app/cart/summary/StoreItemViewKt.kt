package app.cart.summary

import android.content.Context

/**
 * Returns a StoreItemViewImpl as the StoreItemView2 for this context.
 */
fun Context.createStoreItemView(): StoreItemView2 {
    return StoreItemViewImpl(this)
}
