/*
 * Declares the UI contract for paying by credit or card: showing an amount and card options, and
 * reporting a chosen card, a cancellation or a confirm/dismiss through callbacks.
 */
package app.cart.summary

import model.CardData
import splitties.views.dsl.core.Ui

interface CreditPaymentView : Ui {

    fun showPaymentOptions(
        cards: ArrayList<CardData>, onConfirm: () -> Unit, onDismiss: () -> Unit
    )

    fun showAmount(amount: String, colorRes: Int)
    fun setPaymentMethods(list: ArrayList<CardData>)
    
    fun setOnCreditSelected(callback: (card: CardData, amount: String) -> Unit)

    fun setOnCancel(callback: () -> Unit)

    fun setCreditSufficient(hasEnoughCredit: Boolean)
}
