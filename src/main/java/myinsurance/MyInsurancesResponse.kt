package myinsurance

import model.BaseModel

class MyInsurancesResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel()
