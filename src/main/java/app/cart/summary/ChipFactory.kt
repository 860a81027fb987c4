package app.cart.summary

import android.content.Context

/**
 * Each call builds a new CartSummaryView, exposed as CartItemView.
 */
fun Context.createCartItem(): CartItemView = CartSummaryView(this)
