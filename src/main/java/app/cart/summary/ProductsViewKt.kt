/*
 * Context extension that forwards to ProductsView.create with this context, so callers get the
 * same StoreView-backed ProductsView either way.
 */
package app.cart.summary

import android.content.Context
import ir.mimelin.android.data.model.api.shop.Product

fun Context.createProductsView(
    onProductClickListener: (Product) -> Unit,
    onMoreClickListener: (String, String, Int?, Int?) -> Unit,
    onCartNumberChangeListener: (String, Boolean) -> Unit
) : ProductsView {

    return ProductsView.create(this, onProductClickListener, onMoreClickListener, onCartNumberChangeListener)
}
