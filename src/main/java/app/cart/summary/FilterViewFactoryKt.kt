package app.cart.summary

import android.content.Context

/**
 * Callers see only FilterView, backed here by CartTransactionView.
 */
fun Context.createFilterView(): FilterView {
    return CartTransactionView(ctx = this)
}
