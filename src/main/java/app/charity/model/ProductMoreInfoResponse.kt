package app.charity.model

import ir.mimelin.android.data.model.api.shop.Store
import model.BaseModel

class ProductMoreInfoResponse(
    var data: MoreInfo? = null,
    var products: String? = null
) : BaseModel() {

    class MoreInfo(var store: Store? = null) : java.io.Serializable
}
