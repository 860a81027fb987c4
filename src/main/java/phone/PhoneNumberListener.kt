/*
 * Adds a callback for an entered phone number on top of TransactionView.
 */
package phone

import app.payment.view.TransactionView

interface PhoneNumberListener : TransactionView {
    fun onPhoneNumberEntered(userPhone: String)
}
