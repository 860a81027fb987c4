/*
 * Top-up request body: amounts, title, description and card, with nested destination-account and
 * mobile objects that are Serializable.
 */
package requests

import model.BaseModel

open class TopUpRequestHolder(
    var destination: Destination? = null,
    var price: Long = 0,
    var amount: Long = 0,
    var title: String? = null,
    @get:JvmName("descriptionValue") var description: String? = null,
    var mobile: Mobile? = null,
    var cardNumber: String? = null
) : BaseModel() {
    /**
     * Java sees both this and the renamed getter descriptionValue().
     */
    fun description(): String? = description


    class Destination(
        var bankName: String? = null,
        var firstName: String? = null,
        var ownerName: String? = null
    ) : java.io.Serializable

    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
