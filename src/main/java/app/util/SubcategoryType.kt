package app.util

import model.BaseModel

class SubcategoryType : BaseModel()
