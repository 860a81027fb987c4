package carinsurance

import model.BaseModel

class CitiesResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel()
