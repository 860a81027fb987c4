package account

import model.BaseModel

class UserProfile : BaseModel()
