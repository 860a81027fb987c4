package shopmodel

import model.BaseModel

class ProductType(
    var type: String? = null
) : BaseModel()
