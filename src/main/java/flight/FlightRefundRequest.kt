package flight

import model.BaseModel

class FlightRefundRequest(
    var identifier: String? = null,
    var tripType: String? = null,
    var reason: String? = null
) : BaseModel()
