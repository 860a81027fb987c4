package app.bill.request

import model.BaseModel

class BillTicketsInfo(
    var plateNumber: String? = null,
    var tickets: String? = null
) : BaseModel()
