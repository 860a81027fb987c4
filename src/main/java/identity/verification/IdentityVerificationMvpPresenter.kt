/*
 * Adds two view-driving calls, verifyIdentity and loadAuthenticationGuide, to the payment transfer
 * presenter contract.
 */
package identity.verification

import app.flight.payment.PaymentTransferContract
import ui.identity.IdentityVerificationView

interface IdentityVerificationMvpPresenter<V : IdentityVerificationView> :
    PaymentTransferContract<V> {

    fun verifyIdentity()

    fun loadAuthenticationGuide()
}
