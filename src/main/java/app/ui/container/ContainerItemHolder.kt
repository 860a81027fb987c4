/*
 * Binds a showcase item by setting the header root to match its parent in both dimensions. The
 * item's data and position are ignored.
 */
package app.ui.container

import android.view.ViewGroup
import app.charity.data.ShopShowCaseResponse
import app.ui.mvp2.BaseBindingViewHolder
import ui.shop.TitleHeader
import views.LayoutParamsUtils

class ContainerItemHolder(ui: TitleHeader):
    BaseBindingViewHolder<TitleHeader>(ui) {
    override fun bind(data: ShopShowCaseResponse.Data.ShowcaseItem, position: Int) {
        binding.root.layoutParams = ViewGroup.LayoutParams(
            LayoutParamsUtils.matchParent(),
            LayoutParamsUtils.matchParent()
        )
    }
}
