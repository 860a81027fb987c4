package ir.mimelin.android.data.model.api.auth

import model.BaseModel

class PreRegisterResponse : BaseModel()
