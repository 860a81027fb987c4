package app.bill.request

import app.bill.model.BillResponse
import model.BaseModel

/** Request to pay a utility bill that was looked up first: the bill found and its identifier. */
class BillInfoPaymentRequest(
    var billInfo: BillResponse.BillInfo? = null,
    var billIdentifier: String? = null,
    var amount: Long = 0,
    var priceRial: String? = null,
    var title: String? = null,
    var cardNumber: String? = null,
    @get:JvmName("transportStatusValue") var transportStatus: String? = null
) : BaseModel() {
    fun transportStatus(): String? = transportStatus

    /** The form fields sent to the payment endpoint. */
    val mapData: Map<String, String>
        get() = HashMap<String, String>().apply {
            billInfo?.billId?.let { put("billId", it) }
            billInfo?.paymentId?.let { put("paymentId", it) }
            billIdentifier?.let { put("billIdentifier", it) }
        }
}
