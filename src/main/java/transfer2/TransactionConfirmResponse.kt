package transfer2

import model.BaseModel

class TransactionConfirmResponse(
    var transaction: Transaction? = null
) : BaseModel() {

    class Transaction(
        var id: String? = null
    ) : java.io.Serializable
}
