package app.data.model

import model.BaseModel

class ApiResponse : BaseModel()
