package offer

import model.BaseModel

class ThirdPartyOfferRequest(
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    fun getIdentifier(): String? = identifier

    /** Form fields of the offer call. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        identifier?.let { map["identifier"] = it }
        return map
    }
}
