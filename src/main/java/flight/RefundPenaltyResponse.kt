/*
 * A refund penalty answer: the passengers of the refund and the ticket's segments, each with its
 * origin, destination, date and carrier details.
 */
package flight

import app.refund.model.RefundPassenger
import model.BaseModel

class RefundPenaltyResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var passengers: ArrayList<RefundPassenger>? = null,
        var segments: ArrayList<Segment>? = null
    ) : java.io.Serializable

    /** A flight of the ticket: its route, day and carrier. */
    class Segment(
        var origin: Place? = null,
        var destination: Place? = null,
        var date: String? = null,
        var details: Details? = null
    ) : java.io.Serializable

    /**
     * Only the place name is kept, unlike the fuller Place of a search result.
     */
    class Place(var name: String? = null) : java.io.Serializable

    class Details(var airlineName: String? = null, var logoUrl: String? = null) : java.io.Serializable
}
