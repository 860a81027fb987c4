package app.phone

import app.payment.view.TransactionView

/**
 * View contract for the change-password screen, extending TransactionView with phone display and
 * progress toggles.
 */
interface ChangePasswordView : TransactionView {
    fun showPhoneNumber(phoneNumber: String)
    fun showProgress()
    fun hideProgress4()
}
