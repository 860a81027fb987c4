package app.phone

import app.payment.view.TransactionView

/**
 * View contract for the change-password screen, extending TransactionView with the phone number,
 * the SMS code step and the delayed close.
 */
interface ChangePasswordView : TransactionView {
    fun setPhoneNumber(phoneNumber: String)
    fun showVerifyCode()
    fun finishAfterDelay()
}
