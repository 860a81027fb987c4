package user

import model.BaseModel

class DailyProfitResponse : BaseModel()
