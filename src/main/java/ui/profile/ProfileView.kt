package ui.profile

import account.UserProfile
import app.payment.view.TransactionView

/**
 * View of the identifier (referrer) code screen: shows the user, whose identifierCode is the code
 * already set.
 */
interface ProfileView : TransactionView {
    fun showUser(user: UserProfile?)
}
