/*
 * Context extension that builds a PriceInputView and returns it typed as PurchaseView.
 */
package app.cart.summary

import android.content.Context

fun Context.createView(): PurchaseView {
    return PriceInputView(this)
}
