package preregister

import app.flight.payment.PaymentTransferContract
import app.payment.view.TransactionView

/** Presenter of the pre-register (phone entry) screen. */
interface PreRegisterMvpPresenter<V : TransactionView> : PaymentTransferContract<V> {
    /** Checks [phone] with the server; the answer goes to the view's handlePreRegisterResponse. */
    fun submitPhone(phone: String)

    /** Checks [phone] again; the answer goes to the view's onPreRegisterSubmitted. */
    fun resendCode(phone: String)

    /** Sends a one-time code to [phone], then opens the code screen. */
    fun proceedWithPhone(phone: String)
}
