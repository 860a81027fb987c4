/*
 * Presenter contract that adds a refund request for a RefundView screen.
 */
package app.refund

import app.flight.payment.PaymentTransferContract
import flight.FlightRefundRequest

interface RefundPresenter<V : RefundView> : PaymentTransferContract<V> {
    fun refund(refund: FlightRefundRequest)
}
