package model

class InviteResponses : BaseModel()
