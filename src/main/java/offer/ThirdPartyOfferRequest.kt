package offer

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import model.BaseModel

class ThirdPartyOfferRequest(
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    /** Whether the car had insurance (a status of the config's policyStatus). */
    var policyStatus: ValueName? = null

    /** The car (its model's id, production year) and the property damage cover asked. */
    var carModel: String? = null
    var productionYear: String? = null
    var liability: String? = null

    fun getIdentifier(): String? = identifier

    fun previousInsurance(): ValueName? = policyStatus

    /** Form fields of the offer call. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        identifier?.let { map["identifier"] = it }
        policyStatus?.value?.let { map["policyStatus"] = it }
        carModel?.let { map["carModel"] = it }
        productionYear?.let { map["productionYear"] = it }
        liability?.let { map["liability"] = it }
        return map
    }
}
