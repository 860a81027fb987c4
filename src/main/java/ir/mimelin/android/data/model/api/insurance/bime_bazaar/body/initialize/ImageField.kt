package ir.mimelin.android.data.model.api.insurance.bime_bazaar.body.initialize

import model.BaseModel

class ImageField(
    var field: String? = null,
    var label: String? = null,
    var uri: String? = null
) : BaseModel()
