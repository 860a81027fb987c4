package app.cart.summary

import android.content.Context

/**
 * Callers see only FilterView, backed here by CartSummaryView2.
 */
fun Context.createFilterView(): FilterView {
    return CartSummaryView2(ctx = this)
}
