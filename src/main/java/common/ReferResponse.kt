package common

import model.BaseModel

class ReferResponse : BaseModel()
