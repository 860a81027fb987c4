/*
 * Presenter contract that adds saving the user's full name to PaymentTransferContract.
 */
package app.ui.profile

import app.flight.payment.PaymentTransferContract
import user.UserPhoneView

interface ProfileFullNameMvpPresenter<V : UserPhoneView> : PaymentTransferContract<V> {
    fun saveFullName(fullname: String)
}
