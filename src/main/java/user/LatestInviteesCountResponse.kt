package user

import model.BaseModel

class LatestInviteesCountResponse : BaseModel()
