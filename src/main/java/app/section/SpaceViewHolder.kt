/*
 * Binds a blank full-width row whose height is the item's spaceInDip value, handed to LayoutParams
 * with no conversion in this method.
 */
package app.section

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import ui.showcase.LayoutUi

class SpaceViewHolder(ui: LayoutUi) :
    BaseItemHolder<ItemModel.SpaceItem, LayoutUi>(ui) {

    override fun bind(data: ItemModel.SpaceItem, position: Int) {
        ui.root.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, data.spaceInDip)
    }
}
