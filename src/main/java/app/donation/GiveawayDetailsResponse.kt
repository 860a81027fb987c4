package app.donation

import model.BaseModel

class GiveawayDetailsResponse : BaseModel()
