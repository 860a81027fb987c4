package flight

import model.Passenger
import model.BaseModel

class FlightReserveResponse(
    var data: Data? = null,
    @get:JvmName("isSuccessValue") var isSuccess: Boolean = false
) : BaseModel() {

    fun isSuccess(): Boolean = isSuccess

    /** The route's passenger form, with the user's previous passengers and the route's departures. */
    class Data(
        var passengers: ArrayList<Passenger>? = null,
        var departures: ArrayList<FlightInfo2>? = null
    ) : PassengerFormData()

    /** The contact details on file and, per passenger type, the details the airline asks for. */
    open class PassengerFormData(
        var contactPhone: String? = null,
        var contactEmail: String? = null,
        var fields: ArrayList<PassengerFormField> = ArrayList()
    ) : java.io.Serializable

    /** The details asked of one passenger type ("adult", "child", "infant"). */
    data class PassengerFormField(
        var type: String = "",
        var hasFirstName: Boolean = false,
        var hasLastName: Boolean = false,
        var hasEmail: Boolean = false,
        var hasPhone: Boolean = false,
        var hasNationalCode: Boolean = false,
        var hasBirthDate: Boolean = false
    ) : java.io.Serializable
}
