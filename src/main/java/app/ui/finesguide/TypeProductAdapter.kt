/*
 * Pairs a PlaceholderUi and click callback for ListItem.ProductItem rows via ItemViewHolder.
 */
package app.ui.finesguide

import app.feed.ItemViewHolder

import ui.shop.ListItem

class TypeProductAdapter constructor(
    ui: PlaceholderUi,
    onItemClickListener: (ListItem) -> Unit
) : ItemViewHolder<ListItem.ProductItem, PlaceholderUi>(ui, onItemClickListener)
