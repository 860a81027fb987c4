package model

class CartData : BaseModel()
