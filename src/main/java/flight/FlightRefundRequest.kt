package flight

import model.BaseModel

class FlightRefundRequest : BaseModel()
