package app.cart.summary

import ui.UiComponent

interface PaymentStatusView : UiComponent {

    /**
     * titleRes is a string resource and iconTitle a drawable. The flag picks red or green styling.
     */
    fun showStatus(titleRes: Int, iconTitle: Int, isSuccessfulPayment: Boolean)
}
