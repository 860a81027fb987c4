package payment

import model.BaseModel

/** Body of a gateway call: the request data travels in [payload]. */
class PaymentRequestBody<T>(
    var payload: Payload<T>? = null,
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

    class Payload<T>(
        var data: T? = null
    ) : java.io.Serializable
}
