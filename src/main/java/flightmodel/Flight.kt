package flightmodel

import model.BaseModel

class Flight : BaseModel()
