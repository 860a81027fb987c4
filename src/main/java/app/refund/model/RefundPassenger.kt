package app.refund.model

import model.BaseModel

class RefundPassenger(
    var passenger: String? = null,
    var amount: Long = 0,
    var penalty: Long = 0
) : BaseModel()
