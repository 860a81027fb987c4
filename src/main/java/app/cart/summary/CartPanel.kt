/*
 * Ui contract for a cart panel that binds a Cart and takes edit, remove, delivery-method and
 * cart-changed listeners.
 */
package app.cart.summary

import ir.mimelin.android.data.model.api.shop.Cart
import splitties.views.dsl.core.Ui

interface CartPanel: Ui {
    fun setOnEditClick(listener: () -> Unit)
    fun setOnRemoveClick(listener: () -> Unit)
    fun bind(data: Cart)
    fun setOnDeliveryMethodClick(listener: () -> Unit)
    fun setOnCartChanged(listener: (Cart) -> Unit)
}
