package model

class Passenger : BaseModel()
