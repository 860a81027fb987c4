package ir.mimelin.android.data.model.api.service

import model.BaseModel

class FireBaseData(
    var intParams: String? = null,
    var stringParams: String? = null,
    var longParams: String? = null,
    var intent: String? = null
) : BaseModel()
