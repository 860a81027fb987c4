package app.cart.summary

import android.content.Context

/**
 * Returns a ProductCardView as the CartView2 for this context.
 */
fun Context.createViewFactory(): CartView2 {
    return ProductCardView(this)
}
