package carbodyoffer

import model.BaseModel

class CarBodyOffersResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel() {

    class CarBodyOffer(
        var discount: Long = 0,
        var price: Long = 0
    ) : java.io.Serializable
}
