package ir.mimelin.android.data.model.api.shop.address

import model.BaseModel

class Address : BaseModel()
