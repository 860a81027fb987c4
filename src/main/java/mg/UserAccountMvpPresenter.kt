package mg

import app.flight.payment.PaymentTransferContract

/** Presenter of the account hub (UserAccountActivity). */
interface UserAccountMvpPresenter<V> : PaymentTransferContract<V> {
    /** The hub's rows are set up: the stored profile is refreshed from the server for the screens it opens. */
    fun onViewPrepared()
}
