package user

import model.BaseModel

class TransactionsResponse : BaseModel()
