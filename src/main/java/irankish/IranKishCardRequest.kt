package irankish

import model.BaseModel

class IranKishCardRequest(
    var sourcePAN: String? = null,
    var destPAN: String? = null,
    var destOwner: String? = null
) : BaseModel()
