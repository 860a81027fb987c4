package app.request

import model.BaseModel

class InquiryRequest(
    var operator: String? = null,
    var packageType: String? = null,
    @get:JvmName("mobileValue") var mobile: Mobile? = null,
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var title: String? = null,
    var description: String? = null,
    var cardNumber: String? = null,
    var priceToman: Long = 0
) : BaseModel() {

    fun getMobile(): Mobile? = mobile


    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
