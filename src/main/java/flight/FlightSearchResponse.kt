package flight

import model.BaseModel

class FlightSearchResponse : BaseModel()
