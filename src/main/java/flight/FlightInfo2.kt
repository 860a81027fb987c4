package flight

import model.BaseModel

class FlightInfo2 : BaseModel()
