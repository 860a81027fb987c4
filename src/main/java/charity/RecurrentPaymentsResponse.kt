package charity

import model.BaseModel

class RecurrentPaymentsResponse : BaseModel()
