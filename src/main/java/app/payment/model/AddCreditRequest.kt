package app.payment.model

import model.BaseModel

class AddCreditRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null
) : BaseModel()
