/*
 * Reply listing car brands, together with the call's transaction data.
 */
package carinsurance

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class CarsResponse(
    var data: ArrayList<vehiclemodel.CarBrand>? = null,
    var transaction: Transaction? = null
) : BaseModel()
