package util

import model.BaseModel

class InviteesType : BaseModel()
