package ir.mimelin.android.data.model.api.shop

import model.BaseModel

class ProductsRequest(
    var mapData: String? = null
) : BaseModel() {

    class IdType : java.io.Serializable
}
