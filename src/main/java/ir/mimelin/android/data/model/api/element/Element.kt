package ir.mimelin.android.data.model.api.element

import model.BaseModel

class Element : BaseModel()
