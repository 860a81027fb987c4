package transfer2

import model.BaseModel

class TransactionConfirmResponse : BaseModel()
