package ir.mimelin.android.data.model.api.shop

import model.BaseModel

class Cart : BaseModel()
