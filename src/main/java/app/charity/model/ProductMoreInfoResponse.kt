package app.charity.model

import model.BaseModel

class ProductMoreInfoResponse(
    var data: String? = null,
    var products: String? = null
) : BaseModel() {

    class MoreInfo : java.io.Serializable
}
