package products

import android.content.Context
import app.cart.summary.ProductsView
import ir.mimelin.android.data.model.api.shop.Product

/** A charity's page (its products, amount field and donate button), through ProductsView.create. */
fun createProductsView(
    ctx: Context,
    onProductClicked: (Product) -> Unit,
    onBannerClicked: (String, String, Int?, Int?) -> Unit,
    onDonationInfoClicked: (String, Boolean) -> Unit
): ProductsView = ProductsView.create(ctx, onProductClicked, onBannerClicked, onDonationInfoClicked)
