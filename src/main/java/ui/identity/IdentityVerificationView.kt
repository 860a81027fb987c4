/*
 * Extends TransactionView with one method that receives a possibly null
 * IdentityVerificationResponse to show.
 */
package ui.identity

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

interface IdentityVerificationView : TransactionView {

    fun showVerificationResult(verificationResponse: IdentityVerificationResponse?)

}
