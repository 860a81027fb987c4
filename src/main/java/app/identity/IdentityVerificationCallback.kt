/*
 * Extends the transaction view with one callback that receives an identity verification response,
 * which may be null.
 */
package app.identity

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

interface IdentityVerificationCallback : TransactionView {
    fun onVerificationResult(result: IdentityVerificationResponse?)
}
