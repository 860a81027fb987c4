package result

import model.BaseModel

class PaymentResult : BaseModel()
