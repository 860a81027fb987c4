package flight

import model.BaseModel

class FlightRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var cardNumber: String? = null,
    var amount: Long = 0
) : BaseModel()
