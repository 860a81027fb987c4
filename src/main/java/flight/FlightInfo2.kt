package flight

import model.BaseModel

/**
 * One flight of a search result (the server's departures/returns items). The filters of the result
 * screen match on the departure hour, the cabin class, the charter/scheduled type and the airline.
 */
class FlightInfo2(
    var flightId: String? = null,
    var departureTime: String? = null,
    var priceInfo: PriceInfo? = null,
    var airline: Airline? = null,
    var details: Details? = null,
    var spec: Spec? = null,
    var remainingSeats: Int? = null,
    var departure: Place? = null,
    var destination: Place? = null,
    var arrivalTime: String? = null,
    var date: String? = null,
    var passengerCounts: PassengerCounts? = null,
    var flightNumber: String? = null,
    var isExchangeable: Boolean = false,
    var isRefundable: Boolean = false,
    @Transient var isDepartureTicket: Boolean = false,
    @Transient var isReturnTicket: Boolean = false
) : BaseModel() {

    /** Where the flight lands (the server's destination). */
    val arrival: Place?
        get() = destination

    /** Departure hour within "from-to" hours ("6-12"); a blank filter matches every flight. */
    fun matchesTime(time: String): Boolean {
        if (time.isBlank()) return true
        val bounds = time.split('-').mapNotNull { it.trim().toIntOrNull() }
        val hour = departureTime?.substringBefore(':')?.trim()?.toIntOrNull() ?: return false
        return bounds.size == 2 && hour >= bounds[0] && hour < bounds[1]
    }

    /** Cabin class code ("Y", "C"); a blank filter matches every flight. */
    fun matchesSeatClass(seatClass: String): Boolean =
        seatClass.isBlank() || seatClass.equals(spec?.classCode, ignoreCase = true)

    /** "charter" or "systemic"; a blank filter matches every flight. */
    fun matchesType(type: String): Boolean =
        type.isBlank() || type.equals(spec?.typeCode, ignoreCase = true)

    /** Airline names checked in the filter; with none checked every flight matches. */
    fun matchesAirlines(selected: HashMap<String, Boolean>): Boolean {
        if (selected.values.none { it }) return true
        return selected[airline?.name ?: ""] == true
    }

    data class Airline(
        var code: String? = null,
        var name: String? = null
    ) : java.io.Serializable {
        override fun toString(): String = name ?: ""
    }

    class Details(
        var name: String? = null,
        var logoUrl: String? = null
    ) : java.io.Serializable

    class Spec(
        var classCode: String? = null,
        var typeCode: String? = null
    ) : java.io.Serializable

    class Place(
        var code: String? = null,
        var cityName: String? = null,
        var name: String? = null,
        var terminal: String? = null
    ) : java.io.Serializable {
        /** The place's city, as the passenger screen names a leg. */
        val region: String?
            get() = cityName
    }

    class PriceInfo(
        var price: Long = 0
    ) : java.io.Serializable

    /** Fares per passenger type (toman) and, where known, the number of each type. */
    class PassengerCounts(
        var adultPrice: Long = 0,
        var childPrice: Long = 0,
        var infantPrice: Long = 0,
        var adults: Int = 0,
        var children: Int = 0,
        var infants: Int = 0
    ) : java.io.Serializable

    class FlightType : java.io.Serializable

    /** Cabin classes by the code the server uses. */
    enum class SeatClass(val code: String, val labelRes: Int) {
        ECONOMY("Y", ir.mimelin.android.R.string.seat_class_economy),
        BUSINESS("C", ir.mimelin.android.R.string.seat_class_business);

        companion object {
            /** The label of a class code; economy for an unknown code. */
            fun labelRes(code: String): Int = (entries.firstOrNull { it.code.equals(code, true) } ?: ECONOMY).labelRes
        }
    }
}
