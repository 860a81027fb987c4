package flight

import model.BaseModel

/** The flights of a search: the departures, and the returns of a round trip. */
class FlightSearchResponse(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    class Data(
        var departures: ArrayList<FlightInfo2>? = null,
        var returns: ArrayList<FlightInfo2>? = null
    ) : java.io.Serializable
}
