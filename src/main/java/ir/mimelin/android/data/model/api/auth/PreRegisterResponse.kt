package ir.mimelin.android.data.model.api.auth

import model.BaseModel

class PreRegisterResponse(
    var data: String? = null
) : BaseModel()
