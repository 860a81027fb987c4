package carinsurance

import model.BaseModel

class DeliveryTimesResponse : BaseModel()
