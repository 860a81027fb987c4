/*
 * Ui contract for a view that renders its state from a Cart.
 */
package app.cart.summary

import ir.mimelin.android.data.model.api.shop.Cart
import splitties.views.dsl.core.Ui

interface DeliveryMethodView : Ui {

    fun bindCart(data: Cart)
}
