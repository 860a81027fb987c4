package user

import model.BaseModel

class FavoriteNumbersResponse : BaseModel()
