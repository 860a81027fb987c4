package flight

import model.BaseModel

class FlightReserveResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var passengers: String? = null
    ) : java.io.Serializable

    class PassengerFormData : java.io.Serializable

    class PassengerFormField : java.io.Serializable
}
