package recentpayment

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.transaction.Transaction

/** A screen that lists the user's payments a page at a time, as FilteredListPresenter loads them. */
interface WithdrawalView : TransactionView {
    fun showPayments(list: List<Transaction>, page: Int)
}
