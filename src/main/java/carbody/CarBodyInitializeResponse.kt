package carbody

import model.BaseModel

class CarBodyInitializeResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel()
