/*
 * Adds paged, filtered loading to the payment transfer contract for RecentPaymentView views.
 */
package ui.filter

import app.flight.payment.PaymentTransferContract
import recentpayment.RecentPaymentView

interface FilteredListPresenterContract<V : RecentPaymentView> : PaymentTransferContract<V> {
    fun loadFilteredPage(filterList: Array<String>, page: Int)
}
