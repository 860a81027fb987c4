package flight

import model.BaseModel

class FlightModel(
    var airline: Airline? = null,
    var origin: Origin? = null,
    var destination: Destination? = null,
    var classInfo: ClassInfo? = null,
    var flightNumberInfo: FlightNumberInfo? = null,
    var departureTime: String? = null,
    var arrivalTime: String? = null,
    var isSelected: Boolean = false,
    var passengerCounts: PassengerCounts? = null
) : BaseModel() {

    class Airline(
        var logoUrl: String? = null,
        var name: String? = null
    ) : java.io.Serializable

    class Origin(
        var city: String? = null,
        var name: String? = null
    ) : java.io.Serializable

    class Destination(
        var city: String? = null,
        var name: String? = null
    ) : java.io.Serializable

    class ClassInfo(
        var cabinCode: String? = null,
        var type: String? = null
    ) : java.io.Serializable

    class FlightNumberInfo(
        var number: String? = null
    ) : java.io.Serializable

    class PassengerCounts(
        var adults: String? = null,
        var children: String? = null,
        var infants: String? = null
    ) : java.io.Serializable

    class CabinClass : java.io.Serializable

    class FlightType : java.io.Serializable
}
