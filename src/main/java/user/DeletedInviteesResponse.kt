package user

import model.BaseModel

class DeletedInviteesResponse : BaseModel()
