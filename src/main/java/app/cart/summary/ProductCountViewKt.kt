/*
 * Returns a ProductItemView as the ProductCountView for this context.
 */
package app.cart.summary

import android.content.Context

fun Context.createProductCountView(): ProductCountView {
    return ProductItemView(this)
}
