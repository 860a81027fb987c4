package payment

import model.BaseModel

class TransferRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var destination: Destination? = null,
    var price: Long = 0,
    var cardNumber: String? = null,
    var amount: Long = 0
) : BaseModel() {

    class Destination(
        var bankName: String? = null,
        var firstName: String? = null,
        var ownerName: String? = null
    ) : java.io.Serializable

    class Type : java.io.Serializable
}
