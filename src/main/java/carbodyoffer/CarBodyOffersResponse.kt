package carbodyoffer

import model.BaseModel

class CarBodyOffersResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel() {

    class CarBodyOffer : java.io.Serializable
}
