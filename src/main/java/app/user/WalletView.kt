/*
 * Screen contract adding a user profile display and two nullable transaction lists to
 * TransactionView.
 */
package app.user

import app.payment.view.TransactionView
import model.TransactionItem
import account.UserProfile

interface WalletView : TransactionView {
   fun showUser(user: UserProfile?)
   fun showDataList(data: ArrayList<TransactionItem>?)
   fun showResponseList(response: ArrayList<TransactionItem>?)
}
