package og

import app.flight.payment.PaymentTransferContract

/** Presenter of the add-refer-id screen (AddUserIdActivity). */
interface AddUserIdMvpPresenter<V> : PaymentTransferContract<V> {
    /** Loads the guide that the screen's help button shows. */
    fun onViewPrepared()

    /** Saves [id] as a new refer id of the user; the screen closes once the server takes it. */
    fun addUserId(id: String)
}
