package model

class InviteeList : BaseModel()
