package app.charity.model

import ir.mimelin.android.data.model.api.shop.Store
import model.BaseModel

class CategoryResponse(
    var data: Data? = null,
    var products: String? = null
) : BaseModel() {

    class Data(
        var subCategories: List<SubCategory> = emptyList(),
        var stores: List<Store> = emptyList()
    )
}
