/*
 * Presenter contract for the transaction screen, adding a handler for a clicked transaction at a
 * list position.
 */
package app.transaction2

import app.flight.payment.PaymentTransferContract
import ir.mimelin.android.data.model.api.transaction.Transaction
import shortcuts.ShortcutListener

interface TransactionMvpPresenter<V: ShortcutListener> : PaymentTransferContract<V> {

    fun onTransactionClicked(transaction: Transaction, position: Int)
}
