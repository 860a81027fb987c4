package app.flight.model

import model.BaseModel

class TripType : BaseModel()
