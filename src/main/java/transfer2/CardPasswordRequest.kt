package transfer2

import model.BaseModel

/** Request of a one-time card password for a transfer's source card. */
class CardPasswordRequest(
    var cardNumber: String? = null,
    var amount: Long = 0
) : BaseModel() {

    /** Body of the card password call. */
    open class RequestData(
        var cardNumber: String? = null,
        var amount: Long = 0
    ) : java.io.Serializable

    class Data(
        cardNumber: String? = null,
        amount: Long = 0
    ) : RequestData(cardNumber, amount)

    class CardPasswordBody(
        cardNumber: String? = null,
        amount: Long = 0
    ) : RequestData(cardNumber, amount)
}
