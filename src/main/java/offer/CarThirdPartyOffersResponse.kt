package offer

import model.BaseModel

class CarThirdPartyOffersResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel()
