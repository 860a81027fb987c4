package app.flight.model

import model.BaseModel

class Operator : BaseModel()
