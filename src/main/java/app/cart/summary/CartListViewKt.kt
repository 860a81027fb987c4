package app.cart.summary

import android.content.Context

/**
 * Returns an ItemListView as the CartListView for this context.
 */
fun Context.createItemListView(): CartListView {
    val view = ItemListView(this)
    return view
}
