package datemodel

import model.BaseModel

class ExpireDate : BaseModel()
