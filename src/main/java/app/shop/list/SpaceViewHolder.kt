/*
 * Holds SpacerItem rows; bind does nothing, so the view is shown as it was created.
 */
package app.shop.list

import android.view.View

class SpaceViewHolder(view: View) : BaseViewHolder<ShopItem.SpacerItem>(view) {
    override fun bind(item: ShopItem.SpacerItem?, position: Int) {

    }
}
