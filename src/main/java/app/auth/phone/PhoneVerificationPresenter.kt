/*
 * Presenter contract for requesting a login code by phone number and then logging in with that
 * code.
 */
package app.auth.phone

import app.flight.payment.PaymentTransferContract
import app.ui.base.ContentView

interface PhoneVerificationPresenter<V : ContentView> : PaymentTransferContract<V> {
    fun sendVerificationCode(
        phoneNumber: String
    )

    fun verifyAndLogin(
        phoneNumber: String,
        verifyCode: String
    )
}
