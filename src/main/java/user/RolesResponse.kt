package user

import model.BaseModel

class RolesResponse : BaseModel()
