package delivery

import model.BaseModel

class DeliveryOption : BaseModel()
