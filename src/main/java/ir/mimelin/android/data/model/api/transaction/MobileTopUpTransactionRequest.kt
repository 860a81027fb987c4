package ir.mimelin.android.data.model.api.transaction

import model.BaseModel

class MobileTopUpTransactionRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var title: String? = null,
    @get:JvmName("mobileValue") var mobile: Mobile? = null,
    @get:JvmName("isDirectValue") var isDirect: Boolean = false,
    @get:JvmName("transportStatusValue") var transportStatus: String? = null,
    var priceRial: String? = null
) : BaseModel() {
    fun transportStatus(): String? = transportStatus

    fun isDirect(): Boolean = isDirect


    fun getMobile(): Mobile? = mobile


    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
