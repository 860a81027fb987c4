package payment

import irankish.IranKishReceipt
import model.BaseModel

/** Body of a gateway call: the gateway's receipt, with its request data in [IranKishReceipt.extra]. */
class PaymentRequestBody<T>(
    var receipt: IranKishReceipt<T>? = null,
    var status: String? = null,
    var isSuccess: Boolean? = null,
    var failureOn: String? = null,
    var errorMessage: String? = null,
    var message: String? = null
) : BaseModel()
