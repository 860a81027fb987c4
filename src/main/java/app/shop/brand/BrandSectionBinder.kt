/*
 * Binds a showcase item to a store list view, sizing the row by whether it has stores and
 * forwarding the tag's text and colors.
 */
package app.shop.brand

import android.graphics.Color
import android.view.ViewGroup
import app.charity.data.ShopShowCaseResponse
import app.ui.mvp2.BaseBindingViewHolder
import app.util.dpToPx
import app.util.matchParent
import app.util.wrapContent

class BrandSectionBinder(ui: StoreListView) : BaseBindingViewHolder<StoreListView>(ui) {
    override fun bind(data: ShopShowCaseResponse.Data.ShowcaseItem, position: Int) {
        val shopList = data.stores
        // A null list, an empty list or a null first entry collapses the row to zero height with
        // no margins; otherwise the row wraps its content with 16dp above and below.
        val showMargins = shopList?.firstOrNull() != null

        binding.root.layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            if (showMargins) wrapContent else 0
        ).apply {
            val verticalMargin = if (showMargins) binding.root.context.dpToPx(16) else 0
            topMargin = verticalMargin
            bottomMargin = verticalMargin
        }
        data.stores?.let {
            binding.showStores(
                it,
                data.tag?.persian ?: "",
                data.tag?.primaryColorInt ?: Color.WHITE,
                data.tag?.primaryDarkColorInt,
                data.hasMore ?: false,
                data.tag?.persian ?: ""
            )
        }
    }
}
