package carinsurance

import model.BaseModel

class CitiesResponse : BaseModel()
