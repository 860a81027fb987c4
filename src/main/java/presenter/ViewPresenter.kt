package presenter

import app.flight.payment.PaymentTransferContract
import model.CardData

/** Presenter type injected as `ViewPresenter<V>`: the base contract for view [V]. */
interface ViewPresenter<V> : PaymentTransferContract<V> {
    /** Adds [iban] to the user's IBANs, or updates it when [isEdit]. */
    fun saveIban(iban: CardData, isEdit: Boolean)
}
