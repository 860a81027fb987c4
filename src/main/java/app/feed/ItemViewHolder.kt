/*
 * Binds any ListItem to its ItemUi. bind sets the root's size for the item's kind, installs the
 * click listener and then fills the views.
 */
package app.feed

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.finesguide.BrandItemUi
import ui.shop.ListItem
import app.util.dpToPx
import app.util.matchParent
import app.util.setVerticalMargins
import app.util.wrapContent

open class ItemViewHolder<T : ListItem, UI : ItemUi<T>>(
    val ui: UI, val onItemClickListener: (ListItem) -> Unit
) : RecyclerView.ViewHolder(ui.root) {

    open fun bind(data: T) {

        // The default size is set on every bind, so a recycled view loses the empty-state or
        // store-detail size it had before.
        ui.root.layoutParams = FrameLayout.LayoutParams(
            matchParent(), wrapContent()
        )
        if (data is ListItem.EmptyItem) {
            // The empty state is 120 dp wide and fills the parent's height.
            ui.root.layoutParams = FrameLayout.LayoutParams(
                dpToPx(ui.ctx, 120), matchParent()
            )
        }

        if (data is ListItem.StoreDetailItem) {
            // Store-detail rows expect a BrandItemUi and are reset before rebinding. They get 5 dp
            // margins on every side.
            val bui = ui as BrandItemUi
            bui.reset()
            ui.root.layoutParams = ViewGroup.MarginLayoutParams(
                matchParent(), wrapContent()
            ).apply {
                setVerticalMargins(dpToPx(ui.root.context, 5))
                leftMargin = dpToPx(ui.root.context, 5)
                rightMargin = dpToPx(ui.root.context, 5)
            }
        }

        // The listener is replaced on each bind so that a click reports the item currently shown.
        ui.root.setOnClickListener {
            onItemClickListener(data)
        }
        ui.bind(data)
    }
}
