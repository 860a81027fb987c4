package transfer2

import model.BaseModel

class TransactionConfirmRequest : BaseModel()
