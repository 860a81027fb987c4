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
    var donationInfo: donation.DonationInfo? = null,
    @get:JvmName("identifierValue") var identifier: String? = null,
    @get:JvmName("mobileValue") var mobile: String? = null
) : BaseModel() {
    init {
        // A donation from a charity's page names its charity and amount (toman) as the donation's
        // shop and the total price; the charity payment reads them as charityId and amount.
        donationInfo?.let {
            if (charityId == null) charityId = it.shopId ?: shopId
            if (amount == 0L) amount = totalPrice?.trim()?.toLongOrNull() ?: 0L
        }
    }
    fun description(): String? = description


    fun getMobile(): String? = mobile


    fun getIdentifier(): String? = identifier


    class Donation(
        var title: String? = null
    ) : java.io.Serializable
}
