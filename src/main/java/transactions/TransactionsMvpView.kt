/*
 * View contract the transactions presenter drives: a loading check, progress toggles and delivery
 * of items and daily profit.
 */
package transactions

import app.payment.view.TransactionView
import user.DailyProfitResponse
import model.TransactionItem

interface TransactionsMvpView : TransactionView {
    fun isLoading() : Boolean
    fun hideTransactionsProgress()
    fun showProgress()
    fun showItems(data: ArrayList<TransactionItem>)
    fun showDailyProfit(dailyProfitList: List<DailyProfitResponse.DailyProfit>)
}
