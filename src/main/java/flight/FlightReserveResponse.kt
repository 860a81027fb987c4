package flight

import model.Passenger
import model.BaseModel

class FlightReserveResponse(
    var data: Data? = null,
    var isSuccess: Boolean = false
) : BaseModel() {

    class Data(
        var passengers: ArrayList<Passenger>? = null,
        var departures: ArrayList<Any>? = null
    ) : java.io.Serializable

    class PassengerFormData(
        var contactPhone: String? = null,
        var contactEmail: String? = null,
        var fields: ArrayList<Any>? = null
    ) : java.io.Serializable

    class PassengerFormField(
        var hasFirstName: Boolean = false,
        var hasLastName: Boolean = false,
        var hasEmail: Boolean = false,
        var hasPhone: Boolean = false
    ) : java.io.Serializable
}
