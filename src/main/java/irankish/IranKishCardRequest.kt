package irankish

import model.BaseModel

class IranKishCardRequest : BaseModel()
