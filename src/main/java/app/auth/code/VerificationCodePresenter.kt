/*
 * Presenter contract for resending and submitting a verification code.
 */
package app.auth.code

import app.flight.payment.PaymentTransferContract
import app.ui.info.InfoView

interface VerificationCodePresenter<V : InfoView> : PaymentTransferContract<V> {
    fun resendCode()

    fun verifyCode(code: String)
}
