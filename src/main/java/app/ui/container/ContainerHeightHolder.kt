/*
 * Binds a showcase item by setting the spacer view's height to the item's spaceHeight.
 */
package app.ui.container

import app.charity.data.ShopShowCaseResponse
import app.ui.mvp2.BaseBindingViewHolder

class ContainerHeightHolder(ui: ContainerView): BaseBindingViewHolder<ContainerView>(ui) {
    override fun bind(data: ShopShowCaseResponse.Data.ShowcaseItem, position: Int) {
        binding.setHeight(data.spaceHeight)
    }
}
