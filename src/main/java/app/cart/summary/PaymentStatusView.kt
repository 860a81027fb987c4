/*
 * Ui contract for a banner that shows a titled, iconed payment result.
 */
package app.cart.summary

import splitties.views.dsl.core.Ui


interface PaymentStatusView : Ui {

    fun showStatus(titleRes: Int, iconTitle: Int, isSuccessfulPayment: Boolean)
}
