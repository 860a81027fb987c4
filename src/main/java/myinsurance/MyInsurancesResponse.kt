/*
 * Response model holding a list of Transactions and one optional Transaction, both null when
 * absent.
 */
package myinsurance

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class MyInsurancesResponse(
    var data: ArrayList<Transaction>? = null,
    var transaction: Transaction? = null
) : BaseModel()
