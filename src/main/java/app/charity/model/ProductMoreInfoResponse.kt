package app.charity.model

import model.BaseModel

class ProductMoreInfoResponse : BaseModel()
