package ir.mimelin.android.data.model.api.transaction

import model.BaseModel

class MobileTopUpTransactionRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var title: String? = null,
    @get:JvmName("mobileValue") var mobile: Mobile? = null,
    var isDirect: Boolean = false,
    var transportStatus: String? = null
) : BaseModel() {

    fun getMobile(): Mobile? = mobile


    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
