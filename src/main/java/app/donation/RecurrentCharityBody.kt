package app.donation

import model.BaseModel

class RecurrentCharityBody : BaseModel()
