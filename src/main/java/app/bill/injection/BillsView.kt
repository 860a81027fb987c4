/*
 * View contract for bills: a transaction view that also receives add-bill results, which may be
 * null.
 */
package app.bill.injection

import app.payment.view.TransactionView
import bill.BillResult

interface BillsView : TransactionView {
    fun showAddBillResult(result: BillResult?)
}
