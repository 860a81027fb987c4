package app.cart.summary

import app.charity.model.ShopCartsResponse
import yo.UiComponent

interface CartView2 : UiComponent {
    fun bind(data: ShopCartsResponse.CartProduct)
    fun setOnSubmitListener(listener: (String, Boolean, String) -> Unit)
}
