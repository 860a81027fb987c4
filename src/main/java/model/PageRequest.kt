package model

class PageRequest : BaseModel()
