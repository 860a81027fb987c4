package transfer2

import model.BaseModel

class CardPasswordRequest : BaseModel()
