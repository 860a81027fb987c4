package ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class ThirdPartyConfigResponse(
    var data: String? = null,
    var transaction: Transaction? = null
) : BaseModel() {

    class Data : java.io.Serializable
}
