package ir.mimelin.android.data.model.api.flight

import model.BaseModel

class PersonId : BaseModel()
