package cards

import model.BaseModel

class CardInfo : BaseModel()
