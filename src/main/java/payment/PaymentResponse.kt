package payment

import model.BaseModel

class PaymentResponse : BaseModel()
