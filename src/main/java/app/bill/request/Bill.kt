package app.bill.request

import model.BaseModel

class Bill(
    var title: String? = null,
    var id: String? = null,
    var rows: ArrayList<Any>? = null,
    var price: Long = 0,
    var operator: String? = null
) : BaseModel()
