package app.donation

import model.BaseModel

class RecurrentDonationResponse : BaseModel()
