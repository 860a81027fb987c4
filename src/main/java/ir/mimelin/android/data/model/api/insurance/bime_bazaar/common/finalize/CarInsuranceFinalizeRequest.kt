package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.finalize

import model.BaseModel

class CarInsuranceFinalizeRequest(
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    fun getIdentifier(): String? = identifier
}
