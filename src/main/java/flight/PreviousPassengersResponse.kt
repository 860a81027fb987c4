/*
 * An answer listing the user's saved passenger profiles, with a success flag that isSuccess()
 * returns.
 */
package flight

import app.flight.data.PassengerProfile
import model.BaseModel

class PreviousPassengersResponse(
    var data: Data? = null,
    @get:JvmName("isSuccessValue") var isSuccess: Boolean = false
) : BaseModel() {

    fun isSuccess(): Boolean = isSuccess

    class Data(
        var passengers: ArrayList<PassengerProfile>? = null
    ) : java.io.Serializable
}
