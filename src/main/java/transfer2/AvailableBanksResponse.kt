package transfer2

import model.BaseModel

class AvailableBanksResponse : BaseModel()
