package model

class CardData : BaseModel()
