package flight

import model.BaseModel

class RefundPenaltyResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var passengers: String? = null,
        var segments: String? = null
    ) : java.io.Serializable
}
