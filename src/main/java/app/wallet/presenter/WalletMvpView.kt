/*
 * Wallet screen contract: on top of TransactionView, it shows transactions and the user profile
 * with a phone number.
 */
package app.wallet.presenter

import app.payment.view.TransactionView
import account.UserProfile
import ir.mimelin.android.data.model.api.transaction.Transaction

interface WalletMvpView : TransactionView {
    fun showTransactions(transactions: ArrayList<Transaction>)
    fun showUserInfo(user: UserProfile, userPhone: String)
}
