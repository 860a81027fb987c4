/*
 * Response carrying an optional string payload and an optional transaction.
 */
package carbody

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class CarBodyInitializeResponse(
    var data: String? = null,
    var transaction: Transaction? = null
) : BaseModel()
