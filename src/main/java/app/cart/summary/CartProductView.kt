/*
 * Declares a splitties Ui that binds one cart product and reports submissions through a listener.
 */
package app.cart.summary

import app.charity.model.ShopCartsResponse
import splitties.views.dsl.core.Ui

interface CartProductView : Ui {
    fun bind(data: ShopCartsResponse.CartProduct)
    fun setOnSubmitListener(listener: (String, Boolean, String?) -> Unit)
}
