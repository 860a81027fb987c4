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

    val isSuccess: Boolean
        get() = success

    class Payload(
        var data: String? = null
    ) : java.io.Serializable
}
