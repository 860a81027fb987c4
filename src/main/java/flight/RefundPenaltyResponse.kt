package flight

import model.Passenger
import model.BaseModel

class RefundPenaltyResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var passengers: ArrayList<Passenger>? = null,
        var segments: String? = null
    ) : java.io.Serializable
}
