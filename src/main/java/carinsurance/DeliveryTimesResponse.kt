package carinsurance

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class DeliveryTimesResponse(
    var data: ArrayList<DeliveryTime>? = null,
    var transaction: Transaction? = null
) : BaseModel() {

    class DeliveryTime : java.io.Serializable
}
