/*
 * View contract extending TransactionView to receive banks with an info text.
 */
package app.bank.mvp

import app.payment.view.TransactionView
import transfer2.BanksListResponse

interface BankListMvpView : TransactionView {

    fun showBanks(banks: List<BanksListResponse.Bank>, info: String)

}
