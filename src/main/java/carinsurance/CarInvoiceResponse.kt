package carinsurance

import model.BaseModel

class CarInvoiceResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel()
