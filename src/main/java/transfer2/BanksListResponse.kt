package transfer2

import model.BaseModel

class BanksListResponse : BaseModel()
