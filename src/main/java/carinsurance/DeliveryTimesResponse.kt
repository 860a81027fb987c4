package carinsurance

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class DeliveryTimesResponse(
    var data: ArrayList<DeliveryTime>? = null,
    var transaction: Transaction? = null
) : BaseModel() {

    /** A delivery slot; [id] is what the order sends back. */
    class DeliveryTime(
        var id: String? = null,
        var title: String? = null
    ) : java.io.Serializable
}
