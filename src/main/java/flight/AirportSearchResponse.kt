/*
 * An airport search answer: the airports found, plus a success flag.
 */
package flight

import model.BaseModel

class AirportSearchResponse(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    /**
     * Renamed on the JVM to sit beside the isSuccess() function.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var airports: ArrayList<Airport>? = null
    ) : java.io.Serializable
}
