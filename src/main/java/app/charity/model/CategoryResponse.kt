package app.charity.model

import model.BaseModel

class CategoryResponse(
    var data: String? = null,
    var products: String? = null
) : BaseModel()
