/*
 * Presenter contract for a debit card list: shows cards filtered by ownership and removes a card
 * at a given list position.
 */
package app.debitcard.presenter

import app.flight.payment.PaymentTransferContract
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ui.DebitCardListView

interface DebitCardPresenter<V : DebitCardListView> :
    PaymentTransferContract<V> {
    fun showOwnership(ownsTheCard: Boolean)
    fun removeDebitCard(debitCard: DebitCard, position: Int)
}
