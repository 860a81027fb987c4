/*
 * Money transfer request: the destination owner, a card or IBAN, the amount and a source type that
 * defaults to WITHDRAWALINCOME.
 */
package payment

import model.BaseModel

class TransferRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var destination: Destination? = null,
    var price: Long = 0,
    var cardNumber: String? = null,
    @get:JvmName("amountValue") @set:JvmName("setAmountValue") var amount: Long = 0,
    @get:JvmName("typeValue") @set:JvmName("setTypeValue") var type: Type? = Type.WITHDRAWALINCOME,
    @get:JvmName("cardValue") var card: ir.mimelin.android.data.database.repository.debitcard.DebitCard? = null,
    @get:JvmName("titleValue") var title: String? = null,
    @get:JvmName("ibanValue") @set:JvmName("setIbanValue") var iban: String? = null
) : BaseModel() {

    /**
     * The property's own JVM setter is named setIbanValue, which leaves setIban free for this
     * function. setType and setAmount below follow the same pattern.
     */
    fun setIban(value: String?) {
        iban = value
    }

    fun setType(value: Type?) {
        type = value
    }


    fun setAmount(value: Long) {
        amount = value
    }


    /**
     * These getters return the properties' values; the properties' own JVM getters end in Value.
     */
    fun getTitle(): String? = title


    fun getAmount(): Long = amount


    fun getCard(): ir.mimelin.android.data.database.repository.debitcard.DebitCard? = card


    fun getType(): Type? = type


    class Destination(
        var bankName: String? = null,
        var firstName: String? = null,
        var ownerName: String? = null
    ) : java.io.Serializable

    /** Where the transferred money comes from. */
    enum class Type {
        WITHDRAWALINCOME,
        PROFITTOCREDIT
    }
}
