/*
 * Declares the presenter contract for mobile internet package inquiry, adding one request call to
 * the payment transfer contract.
 */
package app.bill.inquiry

import app.flight.payment.PaymentTransferContract
import app.inquiry.view.InquiryView
import app.request.InquiryRequest

interface InquiryPresenter<V : InquiryView> : PaymentTransferContract<V> {
    fun requestInquiry(request: InquiryRequest)
}
