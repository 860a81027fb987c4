/*
 * Binds one showcase entry to a products section. It collapses the row when there is no product
 * and passes the entry's products, tag title, colours, more flag and query to the section.
 */
package app.shop

import android.widget.FrameLayout
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.ui.layout.dpToPx
import app.ui.mvp2.BaseBindingViewHolder
import views.LayoutParamsUtils
import ir.mimelin.android.data.model.api.shop.Product

class ShopProductsViewHolder(ui: ShopProductsView) : BaseBindingViewHolder<ShopProductsView>(ui) {

    override fun bind(data: ShowcaseItem, position: Int) {
        val products: List<Product>? = data.productItems
        // True only if the list is non-null and its first element is non-null.
        val hasProduct = products?.firstOrNull() != null

        // Without a product the row gets height 0 and no margins, so it takes no space; with
        // products it wraps its content and has a 16dp margin.
        binding.root.layoutParams = FrameLayout.LayoutParams(
            LayoutParamsUtils.matchParent(),
            if (hasProduct) LayoutParamsUtils.wrapContent() else 0
        ).apply {
            LayoutParamsUtils.setMargin(
                this,
                if (hasProduct) binding.dpToPx(16) else 0
            )
        }

        // Showcase Data
        if (products != null) {
            // Only a non-null list reaches this call; an empty one still does, and the section
            // then hides itself.
            binding.showProducts(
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
