/*
 * Extends the transaction view with paging callbacks: more-pages query, appending a page, and
 * showing or removing the loading row.
 */
package app.transactions

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.transaction.Transaction

interface TransactionsView : TransactionView {
    fun hasMore(): Boolean
    fun addTransactions(data: kotlin.collections.ArrayList<Transaction>, haveToSaveInViewModel: Boolean)
    fun showLoadingItem()
    fun removeLoadingItem()
}
