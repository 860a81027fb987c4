package carinsurance

import model.BaseModel

class DeliveryTimesResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel() {

    class DeliveryTime : java.io.Serializable
}
