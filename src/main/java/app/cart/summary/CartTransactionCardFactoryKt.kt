package app.cart.summary

import android.content.Context

/**
 * Callers see only CartTransactionCard, backed here by CartTransactionView.
 */
fun Context.createCartTransactionCard(): CartTransactionCard {
    return CartTransactionView(ctx = this)
}
