package app.util

import model.BaseModel

class ElementType2 : BaseModel()
