package app.charity.model

import model.BaseModel

class SubCategory : BaseModel()
