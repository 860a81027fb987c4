/*
 * Request model for inquiries and internet package purchases; explicit getters sit beside
 * JVM-renamed property getters so both signatures can exist.
 */
package app.request

import model.BaseModel

/**
 * mapData renames packageType to simType and drops null fields: with only operator "x" and
 * packageId "7" set, the map holds just those two keys.
 */
class InquiryRequest(
    var operator: String? = null,
    var packageType: String? = null,
    @get:JvmName("mobileValue") var mobile: phone.PhoneNumber? = null,
    var packageId: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var title: String? = null,
    @get:JvmName("descriptionValue") var description: String? = null,
    var cardNumber: String? = null,
    @get:JvmName("priceTomanValue") var priceToman: Long = 0,
    var priceRial: String? = null
) : BaseModel() {
    fun description(): String? = description

    fun priceToman(): Long = priceToman


    fun getMobile(): phone.PhoneNumber? = mobile


    /** The form of the internet package purchase (transaction/mobile/internet). */
    val mapData: Map<String, String>
        get() = listOfNotNull(
            mobile?.number?.let { "mobile" to it }, operator?.let { "operator" to it },
            packageType?.let { "simType" to it }, packageId?.let { "packageId" to it }, title?.let { "title" to it }
        ).toMap()

    /**
     * Serializable holder of one number string.
     */
    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
