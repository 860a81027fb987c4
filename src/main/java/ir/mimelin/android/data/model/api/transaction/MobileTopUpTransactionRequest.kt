package ir.mimelin.android.data.model.api.transaction

import model.BaseModel

class MobileTopUpTransactionRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var title: String? = null,
    var mobile: Mobile? = null
) : BaseModel() {

    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
