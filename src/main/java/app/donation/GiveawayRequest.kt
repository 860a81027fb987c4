package app.donation

import model.BaseModel

class GiveawayRequest : BaseModel()
