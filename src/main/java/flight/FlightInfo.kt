package flight

import app.flight.model.PassengerType
import app.flight.model.TripType
import model.BaseModel
import model.Passenger

class FlightInfo(
    var departure: FlightModel? = null,
    var adults: ArrayList<Passenger> = ArrayList(),
    var children: ArrayList<Passenger> = ArrayList(),
    var infants: ArrayList<Passenger> = ArrayList(),
    @get:JvmName("tripTypeValue") var tripType: TripType? = null,
    var returnFlight: FlightModel? = null,
    var departureDate: DateSpec? = null,
    var returnDate: DateSpec? = null,
    var contactPhone: String? = null,
    var contactEmail: String? = null,
    var origin: Airport? = null,
    var destination: Airport? = null,
    @get:JvmName("journeyValue") var journey: String? = null,
    @get:JvmName("returnJourneyValue") var returnJourney: String? = null,
    var totalPrice: Long = 0,
    var type: String? = null,
    var flightId: String? = null,
    var returnFlightId: String? = null,
    var outbound: FlightInfo2? = null,
    var adultPrice: Long = 0,
    var childPrice: Long = 0,
    var infantPrice: Long = 0,
    var inbound: FlightInfo2? = null,
    var returnAdultPrice: Long = 0,
    var returnChildPrice: Long = 0,
    var returnInfantPrice: Long = 0,
    @set:JvmName("passengersValue") var passengers: ArrayList<Passenger>? = null,
    @set:JvmName("departuresValue") var departures: ArrayList<FlightInfo2>? = null
) : BaseModel() {
    /** The route as the airport picker names it: the same origin and destination as the form's. */
    var originAirport: Airport?
        get() = origin
        set(value) { origin = value }
    var destinationAirport: Airport?
        get() = destination
        set(value) { destination = value }

    /** The passengers of the search, of all types. */
    val passengerCount: Long
        get() = (adults.size + children.size + infants.size).toLong()

    fun returnJourney(): String? = returnJourney

    /** The passenger list of a type ("adult", "child", "infant"). */
    private fun passengersOf(type: String): ArrayList<Passenger> = when (type) {
        PassengerType.CHILD.value -> children
        PassengerType.INFANT.value -> infants
        else -> adults
    }

    /** The passenger at a position of its type's list, null past its end. */
    fun passengerAt(type: String, position: Int): Passenger? = passengersOf(type).getOrNull(position)

    /** Puts a passenger at a position of its type's list (appending right after its end). */
    fun updatePassenger(type: String, position: Int, passenger: Passenger) {
        val list = passengersOf(type)
        if (position < list.size) list[position] = passenger else list.add(passenger)
    }

    /** The chosen outbound flight: its id, its fares and the total for the passengers. */
    fun selectDepartureFlight(flight: FlightInfo2) {
        outbound = flight
        departure = modelOf(flight)
        flightId = flight.flightId
        journey = flight.flightId
        adultPrice = flight.passengerCounts?.adultPrice ?: flight.priceInfo?.price ?: 0
        childPrice = flight.passengerCounts?.childPrice ?: 0
        infantPrice = flight.passengerCounts?.infantPrice ?: 0
        updateTotal()
    }

    /** The chosen return flight, as [selectDepartureFlight] for the way back. */
    fun selectReturnFlight(flight: FlightInfo2) {
        inbound = flight
        returnFlight = modelOf(flight)
        returnFlightId = flight.flightId
        returnJourney = flight.flightId
        returnAdultPrice = flight.passengerCounts?.adultPrice ?: flight.priceInfo?.price ?: 0
        returnChildPrice = flight.passengerCounts?.childPrice ?: 0
        returnInfantPrice = flight.passengerCounts?.infantPrice ?: 0
        updateTotal()
    }

    /** Another departure day chosen on the result screen. */
    fun selectDepartureDay(day: DayInfo) {
        departureDate = DateSpec().apply { setDate(day.day, day.month, day.year) }
    }

    /** Another return day chosen on the result screen. */
    fun selectReturnDay(day: DayInfo) {
        returnDate = DateSpec().apply { setDate(day.day, day.month, day.year) }
    }

    /** A chosen flight as the purchase sheet shows it, with the passengers of each type. */
    private fun modelOf(flight: FlightInfo2) = FlightModel(
        airline = FlightModel.Airline(flight.details?.logoUrl, flight.airline?.name ?: flight.details?.name),
        origin = FlightModel.Origin(flight.departure?.cityName, flight.departure?.name),
        destination = FlightModel.Destination(flight.destination?.cityName, flight.destination?.name),
        classInfo = FlightModel.ClassInfo(flight.spec?.classCode, flight.spec?.typeCode),
        flightNumberInfo = FlightModel.FlightNumberInfo(flight.flightNumber),
        departureTime = flight.departureTime,
        arrivalTime = flight.arrivalTime,
        passengerCounts = FlightModel.PassengerCounts(adults.size.toString(), children.size.toString(), infants.size.toString())
    )

    private fun updateTotal() {
        totalPrice = adults.size * (adultPrice + returnAdultPrice) +
            children.size * (childPrice + returnChildPrice) +
            infants.size * (infantPrice + returnInfantPrice)
    }

    fun journey(): String? = journey

    fun tripType(): TripType? = tripType

    fun destination(): Airport? = destination

    fun origin(): Airport? = origin


    fun setDepartures(value: ArrayList<FlightInfo2>?) {
        departures = value
    }


    fun setPassengers(value: ArrayList<Passenger>?) {
        passengers = value
    }





    class OriginAirport(
        var title: String? = null
    ) : java.io.Serializable

    class DestinationAirport(
        var title: String? = null
    ) : java.io.Serializable

    class Origin(
        var name: String? = null,
        var code: String? = null
    ) : java.io.Serializable

    class Destination(
        var name: String? = null,
        @get:JvmName("codeValue") var code: String? = null
    ) : java.io.Serializable {
        fun code(): String? = code
    }

    /** A Persian date (day, month 1-12, year) of the search; [date] its text form. */
    class DateSpec(
        @set:JvmName("dateValue") var date: String? = null
    ) : pickerdate.DateModel(), java.io.Serializable {
        fun setDate(value: String?) {
            date = value
        }
    }

    /** A day of the result screen's day strip (a Persian date), and whether it is the one shown. */
    class DayInfo(
        var isSelected: Boolean = false
    ) : pickerdate.DateModel(), java.io.Serializable
}
