/*
 * Response holding a banks string and optional data wrapping a transaction list.
 */
package transfer2

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class AvailableBanksResponse(
    var data: Data? = null,
    var banks: String? = null
) : BaseModel() {

    class Data(
        var transactions: ArrayList<Transaction>? = null
    ) : java.io.Serializable
}
