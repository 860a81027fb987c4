package irankish

import model.BaseModel

class IranKishPinRequest(
    var terminalId: String? = null,
    var respcode: String? = null
) : BaseModel()
