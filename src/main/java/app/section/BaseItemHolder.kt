/*
 * Base holder wrapping a Splitties Ui root that binds one ItemModel subtype per position.
 */
package app.section

import androidx.recyclerview.widget.RecyclerView
import splitties.views.dsl.core.Ui

abstract class BaseItemHolder<T: ItemModel, UI: Ui>(val ui: UI) : RecyclerView.ViewHolder(ui.root) {
    abstract fun bind(data: T, position: Int)
}
