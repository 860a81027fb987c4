/*
 * The fields of a flight refund request, including the person's id, with plain accessors for the
 * trip type and the description.
 */
package flight

import ir.mimelin.android.data.model.api.flight.PersonId
import model.BaseModel

class FlightRefundBody(
    var identifier: String? = null,
    @get:JvmName("tripTypeValue") var tripType: String? = null,
    var refundType: String? = null,
    var reason: String? = null,
    @get:JvmName("descriptionValue") var description: String? = null,
    var payWay: String? = null,
    var personId: PersonId? = null
) : BaseModel() {
    /**
     * Returns the same value as the property, under the plain name.
     */
    fun description(): String? = description

    fun tripType(): String? = tripType
}
