package app.charity.model

import model.BaseModel

class ProductPageResponse : BaseModel()
