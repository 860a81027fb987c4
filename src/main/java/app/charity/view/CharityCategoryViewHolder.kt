/*
 * Binds one showcase item into the category row. It first stretches the row's root to full width
 * with 16dp start and end margins. It then passes the item's category list and a title to the row.
 */
package app.charity.view

import android.widget.LinearLayout
import app.charity.data.ShopShowCaseResponse
import app.ui.mvp2.BaseBindingViewHolder
import ir.mimelin.android.R
import app.util.DimensionUtils
import views.LayoutParamsUtils

/**
 * category holder
 */
class CharityCategoryViewHolder(ui: CharityCategoryView) :
    BaseBindingViewHolder<CharityCategoryView>(ui) {

    override fun bind(data: ShopShowCaseResponse.Data.ShowcaseItem, position: Int) {
        binding.root.apply {
            // The cast needs LinearLayout.LayoutParams on the root; CharityCategoryViewImpl sets
            // these when it is built, and any other params type would throw.
            val params = layoutParams as LinearLayout.LayoutParams
            params.width = LayoutParamsUtils.matchParent()
            params.height = LayoutParamsUtils.wrapContent()
            LayoutParamsUtils.setMarginStart(params, DimensionUtils.dpToPx(binding.ctx, 16))
            LayoutParamsUtils.setMarginEnd(params, DimensionUtils.dpToPx(binding.root.context, 16))
            layoutParams = params
        }

        // When categoryItems is null, showCategories is not called and the row keeps whatever it
        // already shows.
        data.categoryItems?.let {
            // The title falls back to the charity_institute string when either the tag or its
            // persian text is null.
            binding.showCategories(it, data.tag?.persian ?: binding.ctx.getString(R.string.charity_institute))
        }
    }

}
