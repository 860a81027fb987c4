package app.charity.model

import model.BaseModel

class ProductFileUploadResponse : BaseModel()
