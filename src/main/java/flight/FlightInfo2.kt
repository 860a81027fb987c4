package flight

import model.BaseModel

class FlightInfo2(
    var departureTime: Long = 0,
    var priceInfo: String? = null,
    var airline: String? = null,
    var details: ArrayList<Any>? = null,
    var spec: String? = null,
    var remainingSeats: Long = 0,
    var departure: String? = null,
    var destination: String? = null,
    var arrivalTime: Long = 0,
    var passengerCounts: String? = null,
    var flightNumber: String? = null,
    var isExchangeable: Boolean = false,
    var isRefundable: Boolean = false
) : BaseModel() {

    class FlightType : java.io.Serializable

    class SeatClass : java.io.Serializable
}
