/*
 * Declares the bill presenter contract: the payment-transfer contract plus submitting a user bill.
 */
package app.bill.injection

import app.bill.request.UserBillsRequest
import app.flight.payment.PaymentTransferContract

interface BillsPresenter<V : BillsView> : PaymentTransferContract<V> {
    fun addBill(userBillsRequest: UserBillsRequest)
}
