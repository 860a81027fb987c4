/*
 * A Context extension that builds the shop products section and returns it as the
 * `ShopProductsView` interface, with the receiver context used as the view's context.
 */
package app.shop

import android.content.Context
import app.charity.model.ShopType
import ir.mimelin.android.data.model.api.shop.Product

/**
 * Arguments are passed in declaration order; the named `ctx` sits in its own position, so the
 * positional arguments after it stay valid.
 */
fun Context.createProductsView(
    productType: ShopType,
    onProductClickListener: (Product) -> Unit,
    onMoreClickListener: (query: String, title: String, primaryColor: Int?, primaryColorDark: Int?) -> Unit,
    onCartNumberChangeListener: (String, Boolean) -> Unit,
): ShopProductsView = ShopProductsViewImpl(
    productType,
    ctx = this,
    onProductClickListener,
    onMoreClickListener,
    onCartNumberChangeListener
)
