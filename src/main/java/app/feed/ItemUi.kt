package app.feed

import ui.shop.ListItem
import uikit.UiComponent

/**
 * View for one ListItem subtype. ItemViewHolder calls bind after it sets layout params and the
 * click listener.
 */
interface ItemUi<T : ListItem> : UiComponent {
    fun bind(data: T)
}
