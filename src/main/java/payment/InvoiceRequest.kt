package payment

import model.BaseModel

class InvoiceRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var donation: Donation? = null,
    var description: String? = null,
    var reference: String? = null,
    var charityId: String? = null,
    var amount: Long = 0,
    var totalPrice: String? = null,
    var shopId: String? = null,
    var donationInfo: String? = null
) : BaseModel() {

    class Donation(
        var title: String? = null
    ) : java.io.Serializable
}
