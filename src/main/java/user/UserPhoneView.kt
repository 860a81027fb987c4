package user

import account.UserProfile
import app.payment.view.TransactionView

/**
 * Screen contract that adds a phone-number display to the transaction view callbacks.
 */
interface UserPhoneView : TransactionView {
    /**
     * @param userPhone رقم تليفون المستخدم
     */
    fun showUserPhone(
        user: UserProfile?,
        userPhone: String,
    )
}
