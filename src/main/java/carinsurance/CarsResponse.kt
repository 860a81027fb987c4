package carinsurance

import model.BaseModel

class CarsResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel()
