/*
 * Screen contract that receives the refund penalty response for display.
 */
package app.refund

import app.payment.view.TransactionView
import flight.RefundPenaltyResponse

interface RefundView : TransactionView {
    fun showRefundResult(refund: RefundPenaltyResponse)
}
