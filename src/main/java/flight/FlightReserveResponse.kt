package flight

import model.BaseModel

class FlightReserveResponse : BaseModel()
