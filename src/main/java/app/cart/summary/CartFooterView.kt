/*
 * Cart footer contract: a Ui with a bottom-margin setter, a PreInvoice bind and a click callback.
 */
package app.cart.summary

import app.charity.model.ShopCartsResponse
import splitties.views.dsl.core.Ui

interface CartFooterView : Ui {
    fun setBottomMargin(margin: Int)
    fun bind(data: ShopCartsResponse.PreInvoice, selectedItemsIndex: List<Int>)
    var clickAction: () -> Unit
}
