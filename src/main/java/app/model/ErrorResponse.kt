package app.model

import model.BaseModel

class ErrorResponse : BaseModel()
