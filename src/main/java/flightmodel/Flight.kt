package flightmodel

import model.BaseModel

class Flight(
    var airline: String? = null,
    var isDepartureTicket: Boolean = false,
    var isReturnTicket: Boolean = false,
    var flightInfo: String? = null,
    var trip: Trip? = null
) : BaseModel() {

    class Airline : java.io.Serializable

    /** The leg of the trip a ticket is for: set for a departure ticket. */
    class Trip(
        var departure: String? = null
    ) : java.io.Serializable
}
