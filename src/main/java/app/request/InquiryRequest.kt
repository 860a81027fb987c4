package app.request

import app.flight.model.Operator
import model.BaseModel

class InquiryRequest(
    var operator: Operator? = null,
    var packageType: String? = null,
    @get:JvmName("mobileValue") var mobile: Mobile? = null,
    var mapData: String? = null,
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


    fun getMobile(): Mobile? = mobile


    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
