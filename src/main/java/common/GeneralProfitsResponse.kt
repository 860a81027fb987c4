package common

import model.BaseModel

class GeneralProfitsResponse : BaseModel()
