/*
 * Builds the product slider view for a showcase and binds showcase items into it. The factory
 * forwards the view's more-button click with the fixed kind "product" inserted as the third
 * argument and ignores the view's last callback. The holder passes the item's products, tag text
 * and colours, more flag and query.
 */
package app.shop.productlist

import android.content.Context
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.charity.model.ShopType
import app.shop.ShopProductsView
import app.shop.createProductsView
import app.ui.mvp2.BaseBindingViewHolder
import ir.mimelin.android.data.model.api.shop.Product

/** The product slider section: the product row view, its "all" click tagged as a product list. */
object ProductSectionFactory {
    fun createProductSection(
        ctx: Context,
        productType: ShopType,
        onProductClick: (Product) -> Unit,
        onMoreClick: (String, String, String, Int?, Int?) -> Unit
    ): ShopProductsView = ctx.createProductsView(
        productType,
        onProductClick,
        { query, title, primaryColor, primaryColorDark -> onMoreClick(query, title, "product", primaryColor, primaryColorDark) },
        { _, _ -> }
    )
}

class ProductSectionViewHolder(ui: ShopProductsView) : BaseBindingViewHolder<ShopProductsView>(ui) {
    override fun bind(data: ShowcaseItem, position: Int) {
        // An item without productItems is not bound at all; otherwise a missing tag gives empty
        // text and null colours, and missing hasMore or query give false and empty text.
        data.productItems?.let { products ->
            ui.showProducts(
                products = products,
                productTitle = data.tag?.persian ?: "",
                primaryColor = data.tag?.primaryColorInt,
                primaryColorDark = data.tag?.primaryDarkColorInt,
                hasMoreData = data.hasMore ?: false,
                query = data.query ?: ""
            )
        }
    }
}
