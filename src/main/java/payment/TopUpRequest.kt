package payment

import model.BaseModel

class TopUpRequest : BaseModel()
