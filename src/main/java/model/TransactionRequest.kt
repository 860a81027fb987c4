package model

class TransactionRequest : BaseModel()
