package flight

import model.BaseModel

class FlightModel : BaseModel()
