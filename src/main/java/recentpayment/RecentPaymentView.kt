package recentpayment

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.transaction.Transaction

/**
 * The recent-payments list: receives each page of filtered transactions with its page number.
 */
interface RecentPaymentView : TransactionView {
    fun onTransactionsLoaded(list: List<Transaction>, page: Int)
}
