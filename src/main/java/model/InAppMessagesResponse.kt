package model

class InAppMessagesResponse : BaseModel()
