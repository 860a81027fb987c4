/*
 * Declares the identity form presenter's two actions on top of the PaymentTransferContract members
 * it extends.
 */
package verification

import app.flight.payment.PaymentTransferContract
import phone.PhoneNumberListener

interface IdentityVerificationFormMvpPresenter<V : PhoneNumberListener> : PaymentTransferContract<V> {
	fun showVerificationInfo()
	fun loadIdentityPicGuide()
}
