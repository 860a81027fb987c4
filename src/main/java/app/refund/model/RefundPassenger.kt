package app.refund.model

import model.Passenger
import model.BaseModel

class RefundPassenger(
    var passenger: Passenger? = null,
    var amount: Long = 0,
    var penalty: Long = 0
) : BaseModel() {
    /** The passenger, as the passengers page filters the chosen ones. */
    val passengerInfo: Passenger? get() = passenger
}
