package payment

import model.BaseModel

class TransferRequest : BaseModel()
