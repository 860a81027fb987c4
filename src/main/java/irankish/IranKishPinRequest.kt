package irankish

import model.BaseModel

class IranKishPinRequest : BaseModel()
