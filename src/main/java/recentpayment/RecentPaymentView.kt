package recentpayment

import ir.mimelin.android.data.model.api.transaction.Transaction

/** The recent payments list: each loaded page of payments arrives through [onTransactionsLoaded]. */
interface RecentPaymentView : WithdrawalView {
    fun onTransactionsLoaded(list: List<Transaction>, page: Int)

    override fun showPayments(list: List<Transaction>, page: Int) = onTransactionsLoaded(list, page)
}
