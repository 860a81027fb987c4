package model

class CartInfo : BaseModel()
