package irankish

import model.BaseModel

class IranKishField : BaseModel()
