package carbody

import model.BaseModel

class CarBodyInitializeResponse : BaseModel()
