package flight

import model.Passenger
import model.BaseModel

class PreviousPassengersResponse(
    var data: Data? = null,
    var isSuccess: Boolean = false
) : BaseModel() {

    class Data(
        var passengers: ArrayList<Passenger>? = null
    ) : java.io.Serializable
}
