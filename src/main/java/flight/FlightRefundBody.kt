package flight

import model.BaseModel

class FlightRefundBody : BaseModel()
