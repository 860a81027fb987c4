/*
 * Callbacks a profile screen implements: user details, message and cart badges, reopening
 * authentication on token expiry, and handshake results, where showResult forwards to
 * showResultDialog unless it is overridden.
 */
package app.main

import account.UserProfile
import app.payment.view.TransactionView
import startup.HandshakeResponse
import ui.base.viewmodel.AppState

interface ProfileView : TransactionView, AppState {

  fun openAuthOnTokenExpire()

  fun addCartBadge()

  fun showUser(user: UserProfile?)

  fun showMessageBadge(text: Int)

  fun showCartBadge(text: Int)

  fun showUserInfo(userPhone: String?, name: String?)

  fun showResult(result: HandshakeResponse) = showResultDialog(result)

  fun showResultDialog(result: HandshakeResponse)

  fun showForceUpdate(result: HandshakeResponse)
}
