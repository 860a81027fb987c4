package app.charity.model

import model.BaseModel

class CategoryResponse : BaseModel()
