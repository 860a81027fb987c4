package app.util

import model.BaseModel

class ElementType : BaseModel()
