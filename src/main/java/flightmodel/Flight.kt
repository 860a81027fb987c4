package flightmodel

import model.BaseModel

class Flight(
    var airline: String? = null,
    var isDepartureTicket: Boolean = false,
    var isReturnTicket: Boolean = false
) : BaseModel() {

    class Airline : java.io.Serializable
}
