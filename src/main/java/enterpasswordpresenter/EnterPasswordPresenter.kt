package enterpasswordpresenter

import app.flight.payment.PaymentTransferContract
import enterpassword.EnterPasswordView

/** Presenter of password entry. */
interface EnterPasswordPresenter<V : EnterPasswordView> : PaymentTransferContract<V> {
    /** Signs in with [phone] and [password]. */
    fun login(phone: String, password: String)

    /** Asks the server to send a password reset code to [phone]. */
    fun forgotPassword(phone: String)
}
