package flight

import model.BaseModel

class Airport : BaseModel()
