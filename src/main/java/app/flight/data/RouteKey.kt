package app.flight.data

import model.BaseModel

class RouteKey : BaseModel()
