/*
 * RecyclerView holder built from a splitties Ui. The Ui's root becomes the item view, and
 * subclasses bind showcase items by position.
 */
package app.ui.mvp2

import androidx.recyclerview.widget.RecyclerView
import app.charity.data.ShopShowCaseResponse
import splitties.views.dsl.core.Ui

abstract class BaseBindingViewHolder<out U : Ui>(val ui : U) : RecyclerView.ViewHolder(ui.root) {
    val binding: U get() = ui

    abstract fun bind(
        data: ShopShowCaseResponse.Data.ShowcaseItem, position: Int)
}
