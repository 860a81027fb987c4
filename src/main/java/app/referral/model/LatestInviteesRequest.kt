package app.referral.model

import model.BaseModel

class LatestInviteesRequest : BaseModel()
