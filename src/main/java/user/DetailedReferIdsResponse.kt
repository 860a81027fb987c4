package user

import model.BaseModel

class DetailedReferIdsResponse : BaseModel()
