/*
 * Presenter contract bound to a ChangePasswordView: request a code for a phone, change from a
 * current password, show user info, or set a password from a request.
 */
package zf

import app.phone.ChangePasswordView
import app.flight.payment.PaymentTransferContract
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

/**
 * Presenter of the change/set password screen.
 */
interface SetPasswordMvpPresenter<V: ChangePasswordView> : PaymentTransferContract<V> {
    fun requestPasswordCode(phoneNumber: String)
    fun changePassword(currentPass: String, newPass: String)
    fun showUserInfo()
    fun setPassword(setPasswordRequest: SetPasswordRequest)
}
