/*
 * Presenter contract for loading one page of transactions with boolean filter flags.
 */
package app.transaction3

import app.flight.payment.PaymentTransferContract
import app.transactions.TransactionsView

interface TransactionContract<V : TransactionsView> : PaymentTransferContract<V> {
    fun loadTransactions(data: Map<String, Boolean>, page: Int)
}
