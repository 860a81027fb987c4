package flight

import model.BaseModel

class FlightInfo : BaseModel()
