package app.flight.data

import model.BaseModel

class PassengerProfile : BaseModel()
