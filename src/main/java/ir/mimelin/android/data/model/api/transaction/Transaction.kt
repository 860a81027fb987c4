package ir.mimelin.android.data.model.api.transaction

import model.BaseModel

class Transaction : BaseModel()
