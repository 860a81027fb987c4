package debitcard

import app.payment.view.TransactionView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/** The add / edit card screen. */
interface AddCardView : TransactionView {
    /** The card was saved. */
    fun showDebitCard(debitCard: DebitCard)

    /** The signed-in user's name, for the owner field of an own card. */
    fun showCardName(name: String?)
}
