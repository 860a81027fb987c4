/*
 * Declares what a credit screen view offers: showing and updating lists of TransactionItem,
 * submitting a card, a retry hook, and an amount picker that reports an Int.
 */
package app.cart.summary

import android.content.Context
import model.TransactionItem
import java.util.ArrayList
import splitties.views.dsl.core.Ui

interface CreditView : Ui {
    fun showCredits(creditData: ArrayList<TransactionItem>)
    fun updateCredits(creditData: ArrayList<TransactionItem>)
    fun submitCard(cardNumber: String, name: String, creditAmount: String)
    fun setOnRetryListener(retryListener : () -> Unit)
    fun pickCreditAmount(context:Context, onAmountPicked: (Int) -> Unit, isFinished : Boolean)
}
