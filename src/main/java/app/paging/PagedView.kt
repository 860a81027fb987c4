/*
 * Contract for a presenter of ReferralView screens that loads invitee lists, either paged or
 * filtered by ReferralType.
 */
package app.paging

import app.flight.payment.PaymentTransferContract
import app.referral.ReferralView
import app.util.ReferralType

interface PagedView<V : ReferralView> : PaymentTransferContract<V> {
    fun loadInitialPage()
    fun loadPage(pageNumber: Int)
    fun loadPageSummary(pageNumber: Int)
    fun loadTypedPage(pageNumber: Int, type: ReferralType)
}
