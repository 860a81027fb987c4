package app.account

import model.BaseModel

class UsedNumbers : BaseModel()
