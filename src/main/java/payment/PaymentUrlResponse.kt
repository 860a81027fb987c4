/*
 * Answer that sets up paying a purchase. It holds a success flag, a message, the transaction,
 * extra details and a large data block. The data block carries amount, balance, credit texts, the
 * start and end times, and the switches for wallet, cash and card. Gateways can arrive in two
 * holders, gateways and gatewayGroup, and each holds a list of PaymentGateway.
 */
package payment

import markup.MarkupResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class PaymentUrlResponse(
    var data: Data? = null,
    var success: Boolean = false,
    var info: String? = null,
    var transaction: Transaction? = null,
    var details: Details? = null,
    var description: String? = null
) : BaseModel() {

    /**
     * JVM getter renamed so it does not collide with the isSuccess() function.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    /**
     * Flat mirror of the server's data block. isPayable and payable are separate fields. Both
     * would get the JVM setter setPayable, so isPayable's setter is renamed setIsPayable.
     */
    class Data(
        var amount: Long = 0,
        var balance: Long = 0,
        var callbackUrl: String? = null,
        var credit: String? = null,
        var creditAmount: Long = 0,
        var creditDescription: String? = null,
        var creditEnabled: Boolean? = null,
        var creditText: String? = null,
        var creditTitle: String? = null,
        @get:JvmName("descriptionValue") var description: String? = null,
        var endAt: String? = null,
        var gateway: String? = null,
        var gatewayGroup: GatewayGroup? = null,
        var gateways: Gateways? = null,
        var hasCredit: Boolean = false,
        var identifier: String? = null,
        var invoiceNumber: String? = null,
        var info: String? = null,
        var isCreditNeeded: Boolean = false,
        var isInApp: Boolean = false,
        @set:JvmName("setIsPayable") var isPayable: Boolean = false,
        var isSufficient: Boolean = false,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var numbers: String? = null,
        var payable: Boolean = false,
        var pdfUrl: String? = null,
        var showCard: Boolean = false,
        var showCash: Boolean = false,
        var showWallet: Boolean = false,
        var startAt: String? = null,
        var token: String? = null,
        var transactions: ArrayList<Transaction>? = null,
        var url: String? = null,
        var creditNeedsToIncrease: String? = null,
        var hasWalletItem: Boolean = false,
        var hasCancelItem: Boolean = false
    ) : java.io.Serializable {
        // Returns the same value as the description property, whose JVM getter is named
        // descriptionValue.
        fun description(): String? = description
    }

    /**
     * Extra payment details. Here creditAmount is text, while the creditAmount in Data is a Long.
     */
    class Details(
        var creditAmount: String? = null,
        var creditDescription: String? = null,
        var isInAppPayable: Boolean = false,
        var isWalletPayable: Boolean = false,
        var paymentKey: String? = null
    ) : java.io.Serializable

    /**
     * When built through the constructor, items starts as an empty list rather than null.
     */
    class Gateways(
        var items: ArrayList<PaymentGateway> = ArrayList()
    ) : java.io.Serializable

    /** The server's gateways for a purchase, as one group. */
    class GatewayGroup(
        var gateways: ArrayList<PaymentGateway> = ArrayList()
    ) : java.io.Serializable

    /**
     * One payment option. Both isWallet and wallet would get the JVM setter setWallet, so
     * isWallet's setter is renamed setIsWallet. selectable and isInteractive default to true and
     * every other flag to false; url defaults to an empty string.
     */
    class PaymentGateway(
        var url: String = "",
        var wallet: Boolean = false,
        var available: Boolean = false,
        @set:JvmName("setIsWallet") var isWallet: Boolean = false,
        var isOnlineGateway: Boolean = false,
        var gatewayName: String? = null,
        var paymentUrl: String? = null,
        var title: String? = null,
        var iconUrl: String? = null,
        var iconRes: Int? = null,
        var icon: Int = 0,
        var selectable: Boolean = true,
        var card: Boolean = false,
        var isInteractive: Boolean = true,
        var isCredit: Boolean = false,
        var isHighlighted: Boolean = false
    ) : java.io.Serializable {
        /**
         * Returns url as a nullable type, though the field itself is non-null.
         */
        fun url(): String? = url
    }
}
