/*
 * Request body carrying billId, billPaymentId and type over IranKishBase.
 */
package irankish

import app.irankish.model.IranKishBase

class IranKishOtpRequest(
    var billId: String? = null,
    var billPaymentId: String? = null,
    var type: String? = null
) : IranKishBase()
