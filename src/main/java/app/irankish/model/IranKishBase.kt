package app.irankish.model

import model.BaseModel

class IranKishBase : BaseModel()
