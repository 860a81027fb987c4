package flight

import model.BaseModel

class AirportSearchResponse(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    val isSuccess: Boolean
        get() = success

    class Data(
        var airports: String? = null
    ) : java.io.Serializable
}
