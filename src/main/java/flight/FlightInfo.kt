package flight

import model.BaseModel

class FlightInfo(
    var departure: String? = null,
    var adults: Adults? = null,
    var children: Children? = null,
    var infants: Infants? = null,
    var tripType: String? = null,
    var returnFlight: String? = null,
    var originAirport: OriginAirport? = null,
    var destinationAirport: DestinationAirport? = null,
    var departureDate: String? = null,
    var returnDate: String? = null,
    var passengerCount: Long = 0,
    var contactPhone: String? = null,
    var contactEmail: String? = null,
    var origin: Origin? = null,
    var destination: Destination? = null
) : BaseModel() {

    class Adults(
        var flatMap: String? = null
    ) : java.io.Serializable

    class Children(
        var flatMap: String? = null
    ) : java.io.Serializable

    class Infants(
        var flatMap: String? = null
    ) : java.io.Serializable

    class OriginAirport(
        var title: String? = null
    ) : java.io.Serializable

    class DestinationAirport(
        var title: String? = null
    ) : java.io.Serializable

    class Origin(
        var name: String? = null
    ) : java.io.Serializable

    class Destination(
        var name: String? = null
    ) : java.io.Serializable

    class DateSpec : java.io.Serializable

    class DayInfo : java.io.Serializable
}
