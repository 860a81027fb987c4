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

    /** Seat classes; [code] is the cabin code the server uses. */
    enum class CabinClass(val code: String, val labelRes: Int) {
        ECONOMY("Y", ir.mimelin.android.R.string.seat_class_economy),
        BUSINESS("C", ir.mimelin.android.R.string.seat_class_business);

        companion object {
            /** The label of a cabin code; the economy label for an unknown code. */
            fun labelRes(code: String): Int = (entries.firstOrNull { it.code.equals(code, true) } ?: ECONOMY).labelRes
        }
    }

    /** Charter or scheduled flight; [value] is the type code the server uses. */
    enum class FlightType(val value: String, val labelRes: Int) {
        CHARTER("charter", ir.mimelin.android.R.string.flight_type_charter),
        SYSTEMIC("systemic", ir.mimelin.android.R.string.flight_type_systemic);

        companion object {
            /** The label of a type code; the scheduled label for an unknown code. */
            fun labelRes(code: String): Int = (entries.firstOrNull { it.value == code } ?: SYSTEMIC).labelRes
        }
    }
}
