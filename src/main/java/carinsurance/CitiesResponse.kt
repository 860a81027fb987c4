/*
 * Reply whose list holds delivery options, plus the call's transaction.
 */
package carinsurance

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class CitiesResponse(
    var data: ArrayList<delivery.DeliveryOption>? = null,
    var transaction: Transaction? = null
) : BaseModel()
