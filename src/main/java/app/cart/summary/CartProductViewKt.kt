package app.cart.summary

import android.content.Context

/**
 * Returns a ProductCardView as the CartProductView for this context.
 */
fun Context.createCartProductView(): CartProductView {
    return ProductCardView(this)
}
