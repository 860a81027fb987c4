/*
 * Ui contract for a cart view, with the same methods as CartPanel, so CartView can forward each
 * one to its panel.
 */
package app.cart.summary

import ir.mimelin.android.data.model.api.shop.Cart
import splitties.views.dsl.core.Ui

interface CartViewContract : Ui {
    fun setOnEditClick(listener: () -> Unit)
    fun setOnRemoveClick(listener: () -> Unit)
    fun bind(data: Cart)
    fun setOnDeliveryMethodClick(listener: () -> Unit)
    fun setOnCartChanged(listener: (Cart) -> Unit)
}
