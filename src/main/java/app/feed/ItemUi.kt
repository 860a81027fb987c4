/*
 * Contract for a splitties Ui that fills its views from one ListItem.
 */
package app.feed

import ui.shop.ListItem
import splitties.views.dsl.core.Ui

interface ItemUi<T : ListItem> : Ui {
    fun bind(data: T)
}
