package user

import model.BaseModel

class LatestInviteesResponse : BaseModel()
