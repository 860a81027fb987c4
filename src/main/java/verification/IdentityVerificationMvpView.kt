package verification

import app.flight.payment.PaymentTransferContract
import phone.PhoneNumberListener

interface IdentityVerificationMvpView<V : PhoneNumberListener> : PaymentTransferContract<V> {
	fun showVerificationInfo()
	fun loadIdentityPicGuide()
}
