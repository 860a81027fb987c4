package app.flight.data

import model.BaseModel

/** A flight route, origin code to destination code. */
class RouteKey(
    var origin: String = "",
    var destination: String = ""
) : BaseModel() {

    fun id(): String = "$origin-$destination"
}
