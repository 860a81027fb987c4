package request

import model.BaseModel

class LoginRequest : BaseModel()
