package ir.mimelin.android.data.model.api.service

import model.BaseModel

class FireBaseData : BaseModel()
