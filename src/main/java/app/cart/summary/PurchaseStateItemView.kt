package app.cart.summary

import app.charity.model.PurchaseStatesItem
import splitties.views.dsl.core.Ui

/** One purchase state's tile in my purchases: its name and how many orders it holds. */
interface PurchaseStateItemView : Ui {
    fun bindItem(model: PurchaseStatesItem, position: Int)
}
