package payment

import model.BaseModel

class PaymentRequestBody(
    var payload: Payload? = null,
    var failureOn: String? = null,
    var errorMessage: String? = null,
    var status: String? = null,
    var receipt: String? = null,
    var success: Boolean = false
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Payload(
        var data: String? = null
    ) : java.io.Serializable
}
