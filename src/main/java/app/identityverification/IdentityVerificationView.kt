/*
 * Declares the contract for submitting an identity verification request, built on the payment
 * transfer contract.
 */
package app.identityverification

import app.flight.payment.PaymentTransferContract
import app.identity.IdentityVerificationCallback
import ir.mimelin.android.data.model.api.user.IdentityVerificationRequest

interface IdentityVerificationView<V : IdentityVerificationCallback> : PaymentTransferContract<V> {
    fun submitVerification(verificationRequest: IdentityVerificationRequest)
}
