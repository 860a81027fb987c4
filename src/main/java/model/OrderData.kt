package model

class OrderData : BaseModel()
