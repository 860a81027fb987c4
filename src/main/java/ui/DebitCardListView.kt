/*
 * Lets a presenter push loaded cards or a removed card's position back to the screen.
 */
package ui

import app.payment.view.TransactionView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface DebitCardListView: TransactionView {
    fun showCards(cards: MutableList<DebitCard>)

    fun onCardRemoved(position: Int)
}
