package flight

import model.BaseModel

class FlightRequest : BaseModel()
