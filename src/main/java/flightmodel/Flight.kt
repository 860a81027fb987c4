package flightmodel

import model.BaseModel

class Flight(
    var airline: String? = null,
    var isDepartureTicket: Boolean = false,
    var isReturnTicket: Boolean = false,
    var flightInfo: String? = null,
    var trip: String? = null
) : BaseModel() {

    class Airline : java.io.Serializable
}
