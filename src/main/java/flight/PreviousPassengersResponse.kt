package flight

import model.BaseModel

class PreviousPassengersResponse(
    var data: Data? = null,
    var isSuccess: Boolean = false
) : BaseModel() {

    class Data(
        var passengers: String? = null
    ) : java.io.Serializable
}
