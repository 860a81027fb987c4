package flight

import model.Passenger
import model.BaseModel

class FlightRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var cardNumber: String? = null,
    var amount: Long = 0,
    var flightId: String? = null,
    var returnFlightId: String? = null,
    var passengers: ArrayList<Passenger>? = null
) : BaseModel()
