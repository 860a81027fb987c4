package shopmodel

import model.BaseModel

class ProductType : BaseModel()
