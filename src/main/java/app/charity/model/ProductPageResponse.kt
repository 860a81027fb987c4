package app.charity.model

import ir.mimelin.android.data.model.api.shop.Store
import model.BaseModel

class ProductPageResponse(
    val stores: List<Store>? = null
) : BaseModel()
