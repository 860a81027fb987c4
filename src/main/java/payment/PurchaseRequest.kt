package payment

import model.BaseModel

class PurchaseRequest : BaseModel()
