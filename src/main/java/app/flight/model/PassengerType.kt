package app.flight.model

import model.BaseModel

class PassengerType : BaseModel()
