package presenter

import app.flight.payment.PaymentTransferContract
import model.CardData

/** Presenter of the add / edit IBAN screen: the base contract for view [V]. */
interface IbanMvpPresenter<V> : PaymentTransferContract<V> {
    /** Adds [iban] to the user's IBANs, or updates it when [isEdit]. */
    fun saveIban(iban: CardData, isEdit: Boolean)
}
