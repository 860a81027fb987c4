package ir.mimelin.android.data.model.api.insurance.bime_bazaar.body.initialize

import model.BaseModel

class ImageField : BaseModel()
