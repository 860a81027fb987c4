package app.bill.request

import model.BaseModel

class BillPaymentRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var amount: Long = 0,
    var title: String? = null,
    var description: String? = null,
    var mobile: Mobile? = null,
    var cardNumber: String? = null,
    var priceRial: String? = null,
    var reference: String? = null
) : BaseModel() {

    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
