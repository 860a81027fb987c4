package transfer2

import model.BaseModel

class BanksListResponse(
    var banks: String? = null,
    var info: String? = null
) : BaseModel() {

    class Bank : java.io.Serializable

    class PaymentType : java.io.Serializable
}
