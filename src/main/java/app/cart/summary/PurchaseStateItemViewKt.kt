/*
 * Each call builds a new PriceItemView, returned as PurchaseStateItemView.
 */
package app.cart.summary

import android.content.Context

fun Context.createPurchaseStateItemView(): PurchaseStateItemView = PriceItemView(this)
