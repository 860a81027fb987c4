package irankish

import model.BaseModel

class IranKishOtpRequest(
    var billId: String? = null,
    var billPaymentId: String? = null,
    var type: String? = null
) : BaseModel()
