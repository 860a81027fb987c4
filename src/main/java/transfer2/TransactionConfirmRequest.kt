/*
 * Model of the card-to-card confirm call: source and destination card numbers, password, CVV2 and
 * expiry date. A serializable RequestData base holds the same five fields, and two subclasses only
 * forward them to it.
 */
package transfer2

import model.BaseModel

/** What the user enters to confirm a card-to-card transfer. */
class TransactionConfirmRequest(
    var sourceCardNumber: String? = null,
    var password: String? = null,
    var cvv2: String? = null,
    expireDate: CharSequence? = null,
    var destinationCardNumber: String? = null
) : BaseModel() {

    /**
     * The constructor accepts any CharSequence and keeps it as a String; null stays null.
     */
    var expireDate: String? = expireDate?.toString()

    /** Body of the confirm call. */
    open class RequestData(
        var sourceCardNumber: String? = null,
        var password: String? = null,
        var cvv2: String? = null,
        var expireDate: String? = null,
        var destinationCardNumber: String? = null
    ) : java.io.Serializable

    /**
     * Data and TransactionConfirmBody add nothing to RequestData; they differ only by type.
     */
    class Data(
        sourceCardNumber: String? = null,
        password: String? = null,
        cvv2: String? = null,
        expireDate: String? = null,
        destinationCardNumber: String? = null
    ) : RequestData(sourceCardNumber, password, cvv2, expireDate, destinationCardNumber)

    class TransactionConfirmBody(
        sourceCardNumber: String? = null,
        password: String? = null,
        cvv2: String? = null,
        expireDate: String? = null,
        destinationCardNumber: String? = null
    ) : RequestData(sourceCardNumber, password, cvv2, expireDate, destinationCardNumber)
}
