package payment

import model.BaseModel

class PaymentUrlResponse : BaseModel()
