/*
 * Binds an empty item as a full-width, wrap-content row with no other content or behavior.
 */
package app.section

import android.widget.FrameLayout
import splitties.views.dsl.core.Ui

class SpacerItemHolder(ui: Ui) : BaseItemHolder<ItemModel.EmptyItem, Ui>(ui) {
    override fun bind(data: ItemModel.EmptyItem, position: Int) {
        ui.root.let {
            it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
    }
}
