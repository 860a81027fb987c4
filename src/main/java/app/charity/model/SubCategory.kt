package app.charity.model

import model.BaseModel

class SubCategory(
    var id: String? = null,
    var title: String? = null,
    var icon: String? = null
) : BaseModel()
