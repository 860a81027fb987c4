package transfer2

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

/** The confirmed transfer: its transaction, which the cards screen shows as a receipt. */
class TransactionConfirmResponse(
    var transaction: Transaction? = null
) : BaseModel()
