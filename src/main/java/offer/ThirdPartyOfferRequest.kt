package offer

import model.BaseModel

class ThirdPartyOfferRequest(
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    fun getIdentifier(): String? = identifier
}
