package transferpresenter

import app.flight.payment.PaymentTransferContract

/** Presenter of the money transfer host activity: the payment contract for view [V]. */
interface Presenter<V> : PaymentTransferContract<V> {

    /** Loads what the first transfer step shows; runs once the view is attached. */
    fun start()
}
