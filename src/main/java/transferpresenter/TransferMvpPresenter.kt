package transferpresenter

import app.flight.payment.PaymentTransferContract

/** Presenter of the money transfer host activity: the payment contract for view [V]. */
interface TransferMvpPresenter<V> : PaymentTransferContract<V> {

    /** Runs once the view is attached: a transfer is signed with the session, so it needs a logged-in user. */
    fun start()
}
