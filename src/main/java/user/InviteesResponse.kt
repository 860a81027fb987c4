package user

import model.BaseModel

class InviteesResponse : BaseModel()
