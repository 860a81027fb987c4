package zf

import app.phone.ChangePasswordView
import app.flight.payment.PaymentTransferContract
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest

/**
 * Because V is declared "in", a presenter for a broader view type can be used where a narrower one
 * is expected.
 */
interface SetPasswordView<in V: ChangePasswordView> : PaymentTransferContract<V> {
    fun requestPasswordCode(phoneNumber: String)
    fun changePassword(currentPass: String, newPass: String)
    fun showUserInfo()
    fun setPassword(setPasswordRequest: SetPasswordRequest)
}
