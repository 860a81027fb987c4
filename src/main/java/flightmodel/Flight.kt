package flightmodel

import model.BaseModel

class Flight(
    var airline: String? = null,
    var isDepartureTicket: Boolean = false,
    var isReturnTicket: Boolean = false,
    var flightInfo: FlightInfo? = null,
    var trip: Trip? = null
) : BaseModel() {

    class Airline : java.io.Serializable

    /** The booked itinerary of a flight ticket, one leg a segment. */
    class FlightInfo(
        var itinerary: Itinerary? = null
    ) : java.io.Serializable

    class Itinerary(
        var legs: List<Leg>? = null
    ) : java.io.Serializable

    class Leg(
        var airline: flight.FlightModel.Airline? = null,
        var flightNumber: String? = null,
        var origin: flight.FlightModel.Origin? = null,
        var destination: flight.FlightModel.Destination? = null
    ) : java.io.Serializable

    /** The leg of the trip a ticket is for: set for a departure ticket. */
    class Trip(
        var departure: String? = null
    ) : java.io.Serializable
}
