package ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty

import model.BaseModel

class ThirdPartyConfigResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel() {

    class Data : java.io.Serializable
}
