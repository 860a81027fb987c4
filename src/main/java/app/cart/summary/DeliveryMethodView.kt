package app.cart.summary

import ir.mimelin.android.data.model.api.shop.Cart
import ui.UiComponent

interface DeliveryMethodView : UiComponent {

    /**
     * Shows the cart's pack price and styles the delivery or financial-info button.
     */
    fun bindCart(data: Cart)
}
