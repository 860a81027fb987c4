/*
 * Declares the checkout screen that a presenter drives. The presenter pushes in coupon state,
 * delivery method and prices, recipient details, address and delivery period, and registers
 * callbacks for coupon edits, payment and submit.
 */
package app.shop.hourselector

import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.data.model.api.shop.address.Address
import splitties.views.dsl.core.Ui

interface CheckoutView: Ui {
    fun setOnCouponCodeChanged(listener:(String)->Unit)
    fun setDeliveryMethod(deliveryMethod:Cart.Delivery.DeliveryMethod)

    fun setCouponSectionVisible(visibility:Boolean)
    fun showDeliveryPrices(postalPrice:Long,courierPrice:Long)
    fun resetCheckout()
    fun setCouponValid(isValidCoupon:Boolean)
    fun setRecipientName(name:String)
    fun showAddress(address: Address?)
    fun setPhone(phone:String)
    fun setDeliveryPeriod(deliveryPeriod:String)
    fun setOnPaymentClickListener(listener:()->Unit)
    fun hasValidAddress():Boolean
    fun setOnSubmitListener(listener: () -> Unit)
}
