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
    var passengers: ArrayList<Passenger> = ArrayList()
) : BaseModel() {

    /** The outbound leg to book (the journey chosen on the route); nothing changes for null. */
    fun addDeparture(journey: String?) {
        if (journey != null) flightId = journey
    }

    /** The return leg to book; nothing changes for null. */
    fun addReturn(journey: String?) {
        if (journey != null) returnFlightId = journey
    }
}
