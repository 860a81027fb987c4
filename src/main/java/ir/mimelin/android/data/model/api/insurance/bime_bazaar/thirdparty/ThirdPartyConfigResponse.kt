package ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class ThirdPartyConfigResponse(
    var data: Data? = null,
    var transaction: Transaction? = null
) : BaseModel() {

    class Data(
        var liabilityPropertyDamage: ArrayList<String> = arrayListOf(),
        var policyTerm: ArrayList<Int> = arrayListOf()
    ) : java.io.Serializable
}
