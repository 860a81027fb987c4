package irankish

import model.BaseModel

class IranKishTokenRequest : BaseModel()
