package selnorel

import app.flight.model.Operator
import app.flight.payment.PaymentTransferContract

interface InquiryPresenter<V : InquiryView> : PaymentTransferContract<V> {

    /** The unpaid bills of a mobile number of [operator]. */
    fun inquireBill(operator: Operator, phoneNumber: String)
}
