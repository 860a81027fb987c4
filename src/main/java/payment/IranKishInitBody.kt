/*
 * Request body naming the merchant and gateway type that start a gateway payment.
 */
package payment

import model.BaseModel

class IranKishInitBody(
    var merchantId: String? = null,
    var gateWayType: String? = null
) : BaseModel()
