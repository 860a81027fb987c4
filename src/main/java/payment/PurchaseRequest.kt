/*
 * Purchase request with an optional donation title, a description, the card number and the amount.
 */
package payment

import model.BaseModel

class PurchaseRequest(
    var donation: Donation? = null,
    @get:JvmName("descriptionValue") var description: String? = null,
    var cardNumber: String? = null,
    var amount: Long = 0
) : BaseModel() {
    fun description(): String? = description


    class Donation(
        var title: String? = null
    ) : java.io.Serializable
}
