/*
 * Creates a CreditCardView for this context, applies the optional init block to it and returns it.
 */
package app.cart.summary

import android.content.Context

fun Context.buildView(init: CreditView.() -> Unit = {}): CreditView {
    return CreditCardView(this).apply {
        init()
    }
}
