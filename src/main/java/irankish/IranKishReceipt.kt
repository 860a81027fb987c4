package irankish

import model.BaseModel

class IranKishReceipt : BaseModel()
