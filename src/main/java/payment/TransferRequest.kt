package payment

import model.BaseModel

class TransferRequest(
    var mapData: String? = null,
    var billId: String? = null,
    var paymentId: String? = null,
    var destination: Destination? = null,
    var price: Long = 0,
    var cardNumber: String? = null,
    @get:JvmName("amountValue") var amount: Long = 0,
    @get:JvmName("typeValue") var type: String? = null,
    @get:JvmName("cardValue") var card: String? = null,
    @get:JvmName("titleValue") var title: String? = null,
    @set:JvmName("amountValue") var amount: Long = 0,
    @set:JvmName("typeValue") var type: String? = null
) : BaseModel() {

    fun setType(value: String?) {
        type = value
    }


    fun setAmount(value: Long) {
        amount = value
    }


    fun getTitle(): String? = title


    fun getAmount(): Long = amount


    fun getCard(): String? = card


    fun getType(): String? = type


    class Destination(
        var bankName: String? = null,
        var firstName: String? = null,
        var ownerName: String? = null
    ) : java.io.Serializable

    class Type : java.io.Serializable
}
