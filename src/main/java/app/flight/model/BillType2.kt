package app.flight.model

import model.BaseModel

class BillType2(
    var value: String? = null
) : BaseModel() {

    class BILL_ID : java.io.Serializable

    class SUBSCRIPTION_ID : java.io.Serializable
}
