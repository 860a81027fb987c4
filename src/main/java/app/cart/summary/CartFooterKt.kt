/*
 * Context extension that builds a CartFooter and returns it as CartFooterView.
 */
package app.cart.summary

import android.content.Context

fun Context.createCartFooter(): CartFooterView {
    return CartFooter(this)
}
