/*
 * Extends TransactionView with submitIban, which receives the user's entry as CardData.
 */
package ui.iban

import app.payment.view.TransactionView
import model.CardData

interface IbanView : TransactionView {

    fun submitIban(userIban: CardData)

}
