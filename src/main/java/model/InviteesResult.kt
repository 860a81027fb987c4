package model

class InviteesResult : BaseModel()
