package ir.mimelin.android.data.model.api.transaction

import flightmodel.Flight
import model.BaseModel

class Transaction(
    var persianDescription: String? = null,
    var title: String? = null,
    var amount: Long = 0,
    var date: String? = null,
    @get:JvmName("descriptionValue") var description: String? = null,
    var iconRes: Int = 0,
    var dateColorRes: Int = 0,
    var statusIconRes: Int = 0,
    var details: Details? = null,
    var isPinned: Boolean = false,
    @get:JvmName("idValue") var id: String? = null,
    var status: Status? = null,
    var type: String? = null,
    var isFailed: Boolean = false,
    var isDownloadable: Boolean = false,
    var viewType: String? = null,
    var root: String? = null,
    var priceRial: String? = null,
    var resultAmount: Long = 0,
    var transactionId: String? = null,
    var detail: Detail? = null,
    var trackingNumber: String? = null,
    var receipt: Receipt? = null,
    var receiptText: String? = null,
    var phone: String? = null,
    var transId: String? = null,
    var reference: Reference? = null,
    var price: Long = 0,
    var merchantId: String? = null,
    var dateTime: String? = null,
    @get:JvmName("trackingCodeValue") var trackingCode: String? = null,
    var name: String? = null,
    var subtitle: String? = null,
    var number: String? = null,
    var referenceNumber: String? = null,
    @get:JvmName("isLoadingValue") var isLoading: Boolean = false,
    var style: String? = null,
    var orderId: String? = null,
    var identifier: String? = null,
    var merchant: String? = null
) : BaseModel() {
    fun description(): String? = description

    fun trackingCode(): String? = trackingCode

    fun isLoading(): Boolean = isLoading


    /** What kind of transaction this is, by [type]. */
    fun isMobileTopUp(): Boolean = type == "mobileTopUp"
    fun isInquiry(): Boolean = type == "inquiry"
    fun isInvoice(): Boolean = type == "invoice"
    fun isBillPayment(): Boolean = type == "billPayment"
    fun isTopUp(): Boolean = type == "topUp"
    fun isTransfer(): Boolean = type == "transfer"
    fun isBill(): Boolean = type == "bill"
    fun isCardToCard(): Boolean = type == "cardToCard"
    fun isAmountPayment(): Boolean = type == "amountPayment"
    fun isServicePurchase(): Boolean = type == "servicePurchase"
    fun isInsurance(): Boolean = type == "insurance"
    fun isShopPurchase(): Boolean = type == "shopPurchase"

    fun detail(): Detail? = detail

    fun status(): Status? = status


    fun getId(): String? = id


    class Details(
        var bill: String? = null,
        var flight: Flight? = null,
        var insurance: String? = null,
        var paymentInfo: String? = null,
        var serviceInfo: String? = null,
        var topUp: String? = null,
        var transfer: String? = null,
        var invoice: String? = null,
        var product: String? = null
    ) : java.io.Serializable

    class Status(
        var isActive: Boolean = false,
        var isPending: Boolean = false,
        var isSuccess: Boolean = false,
        var label: String? = null,
        var rrn: String? = null,
        var title: String? = null,
        var trackId: String? = null
    ) : java.io.Serializable

    class Detail(
        var bank: String? = null,
        var bill: String? = null,
        var cardNumbers: String? = null,
        var flightDetails: String? = null,
        var info: String? = null,
        var inquiry: String? = null,
        var invoice: String? = null,
        var payer: String? = null,
        var product: String? = null,
        var service: String? = null,
        var source: String? = null,
        var topUp: String? = null,
        var transfer: String? = null,
        var destinationCard: String? = null,
        var flight: Flight? = null,
        @get:JvmName("journeyValue") var journey: String? = null
    ) : java.io.Serializable {
        fun journey(): String? = journey
    }

    class Receipt(
        var showDetails: Boolean = false
    ) : java.io.Serializable

    class Reference(
        var refId: String? = null
    ) : java.io.Serializable

    class BillType : java.io.Serializable
}
