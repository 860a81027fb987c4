/*
 * Presenter contract for the transactions screen: remote and local paging plus daily profit
 * loading.
 */
package transactions

import app.flight.payment.PaymentTransferContract
import model.TransactionRequest

interface TransactionsMvpPresenter<V : TransactionsMvpView> :
    PaymentTransferContract<V> {
    fun loadPage(pageNumber: Int)
    fun loadDailyProfit(request: TransactionRequest)
    fun loadPageFromLocal(pageNumber: Int)
}
