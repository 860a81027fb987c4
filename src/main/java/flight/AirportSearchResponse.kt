package flight

import model.BaseModel

class AirportSearchResponse : BaseModel()
