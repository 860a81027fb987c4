package irankish

import model.BaseModel

class IranKishOtpRequest : BaseModel()
