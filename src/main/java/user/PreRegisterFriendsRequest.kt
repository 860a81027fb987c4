package user

import model.BaseModel

class PreRegisterFriendsRequest : BaseModel()
