package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.finalize

import model.BaseModel

class CarInsuranceFinalizeRequest(
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    fun getIdentifier(): String? = identifier

    /** Form fields of the call. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        identifier?.let { map["identifier"] = it }
        return map
    }
}
