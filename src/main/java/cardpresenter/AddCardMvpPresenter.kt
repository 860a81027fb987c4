package cardpresenter

import app.flight.payment.PaymentTransferContract
import debitcard.AddCardView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/** Presenter of the add / edit card screen. */
interface AddCardMvpPresenter<V : AddCardView> : PaymentTransferContract<V> {
    /** Sends the user's name to showCardName. */
    fun requestCardName()

    /** Stores [card] (replacing the card of the same id when [isEdit]) and sends it to showDebitCard. */
    fun saveCard(card: DebitCard, isEdit: Boolean)
}
