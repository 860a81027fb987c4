package payment

import model.BaseModel

class PurchaseRequest(
    var donation: Donation? = null,
    var description: String? = null,
    var cardNumber: String? = null,
    var amount: Long = 0
) : BaseModel() {

    class Donation(
        var title: String? = null
    ) : java.io.Serializable
}
