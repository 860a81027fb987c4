/*
 * Extends PaymentTransferContract with requestOtp, which takes a phone number and a refer ID.
 */
package referral2

import app.flight.payment.PaymentTransferContract
import referid.AuthReferIdView

interface ReferralMvpPresenter<V : AuthReferIdView> : PaymentTransferContract<V> {
    fun requestOtp(phone: String, referId: String)
}
