package payment

import model.BaseModel

class PaymentRequestBody : BaseModel()
