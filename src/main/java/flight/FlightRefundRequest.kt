/*
 * A refund request's identifier, trip type and reason, with a tripType() accessor.
 */
package flight

import model.BaseModel

class FlightRefundRequest(
    var identifier: String? = null,
    @get:JvmName("tripTypeValue") var tripType: String? = null,
    var reason: String? = null
) : BaseModel() {
    fun tripType(): String? = tripType
}
