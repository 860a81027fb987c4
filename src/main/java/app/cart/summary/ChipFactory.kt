package app.cart.summary

import android.content.Context

/**
 * Each call builds a new CartSummaryView, exposed as CartSummaryUi.
 */
fun Context.createCartItem(): CartSummaryUi = CartSummaryView(this)
