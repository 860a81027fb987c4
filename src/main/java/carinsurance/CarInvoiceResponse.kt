/*
 * Reply carrying one car insurance invoice and the call's transaction.
 */
package carinsurance

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class CarInvoiceResponse(
    var data: CarInvoiceData? = null,
    var transaction: Transaction? = null
) : BaseModel()
