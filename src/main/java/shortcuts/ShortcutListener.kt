/*
 * Extends TransactionView with showing transactions as shortcuts and reacting to removal by
 * position.
 */
package shortcuts

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.transaction.Transaction

interface ShortcutListener : TransactionView {
    fun showShortcuts(shortcuts: ArrayList<Transaction>)

    fun onItemRemoved(position: Int)
}
