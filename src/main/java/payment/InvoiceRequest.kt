package payment

import model.BaseModel

class InvoiceRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var donation: Donation? = null,
    @get:JvmName("descriptionValue") var description: String? = null,
    var reference: ir.mimelin.android.data.model.api.transaction.Transaction.Reference? = null,
    var charityId: String? = null,
    var amount: Long = 0,
    var totalPrice: String? = null,
    var shopId: String? = null,
    var donationInfo: String? = null,
    @get:JvmName("identifierValue") var identifier: String? = null,
    @get:JvmName("mobileValue") var mobile: String? = null
) : BaseModel() {
    fun description(): String? = description


    fun getMobile(): String? = mobile


    fun getIdentifier(): String? = identifier


    class Donation(
        var title: String? = null
    ) : java.io.Serializable
}
