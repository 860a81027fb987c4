package flight

import model.BaseModel

class PreviousPassengersResponse : BaseModel()
