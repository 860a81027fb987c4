package carinsurance

import model.BaseModel

class CarsResponse : BaseModel()
