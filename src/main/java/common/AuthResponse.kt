package common

import model.BaseModel

class AuthResponse : BaseModel()
