/*
 * Carries a bill payment between screens. mapData sends only billId and paymentId and leaves out
 * whichever is null, so billId "12" with no paymentId gives just billId=12.
 */
package app.bill.request

import model.BaseModel

class BillPaymentRequest(
    var billId: String? = null,
    var paymentId: String? = null,
    var priceRial: String? = null,
    @set:JvmName("amountValue") var amount: Long = 0,
    var title: String? = null,
    @get:JvmName("descriptionValue") var description: String? = null,
    var mobile: Mobile? = null,
    @set:JvmName("cardNumberValue") var cardNumber: String? = null,
    var reference: ir.mimelin.android.data.model.api.transaction.Transaction.Reference? = null
) : BaseModel() {
    fun description(): String? = description

    /** The form of the utility bill payment (transaction/bill/utility). */
    val mapData: Map<String, String>
        get() = listOfNotNull(billId?.let { "billId" to it }, paymentId?.let { "paymentId" to it }).toMap()


    /**
     * The property's own setter is renamed amountValue, which leaves the JVM name setAmount free
     * for this method and its String overload.
     */
    fun setAmount(value: Long) {
        amount = value
    }

    /** The amount as typed (digits); text that is not a number gives 0. */
    fun setAmount(value: String) = setAmount(value.toLongOrNull() ?: 0)


    /**
     * As with amount, the renamed property setter leaves setCardNumber free for this method.
     */
    fun setCardNumber(value: String?) {
        cardNumber = value
    }


    class Mobile(
        var number: String? = null
    ) : java.io.Serializable
}
