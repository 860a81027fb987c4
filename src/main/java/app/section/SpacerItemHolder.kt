package app.section

import android.widget.FrameLayout
import app.ui.UiComponent

class SpacerItemHolder(ui: UiComponent) : BaseItemHolder<ItemModel.EmptyItem, UiComponent>(ui) {
    /**
     * Only the layout params are reset: full width and wrap-content height. The spacer's height
     * therefore comes from the root's own content.
     */
    override fun bind(data: ItemModel.EmptyItem, position: Int) {
        ui.root.let {
            it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
    }
}
