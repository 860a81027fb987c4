package offer

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.Company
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
    var policyTerm: String? = null

    /** The car's usage; a new car's release date (day-month-year). */
    var usage: ValueName? = null
    var releaseDate: String? = null

    /** The last policy: whether the owner changed since, its insurer, dates and no-damage discounts. */
    var ownerChange: ValueName? = null
    var previousCompany: Company? = null
    var startDate: String? = null
    var expireDate: String? = null
    var noDamageFactor: ValueName? = null
    var driverNoDamageFactor: ValueName? = null

    /** Damages the last policy paid, by kind; null for none. */
    private var propertyDamages: String? = null
    private var lifeDamages: String? = null
    private var driverDamages: String? = null

    fun updateCarUsage(value: ValueName) { usage = value }
    fun updateReleaseDate(date: String) { releaseDate = date }
    fun propertyDamageCount(): String? = propertyDamages
    fun lifeDamageCount(): String? = lifeDamages
    fun driverDamageCount(): String? = driverDamages
    fun updatePropertyDamageCount(count: String?) { propertyDamages = count }
    fun updateLifeDamageCount(count: String?) { lifeDamages = count }
    fun updateDriverDamageCount(count: String?) { driverDamages = count }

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
        policyTerm?.let { map["policyTerm"] = it }
        usage?.value?.let { map["usage"] = it }
        releaseDate?.let { map["releaseDate"] = it }
        ownerChange?.value?.let { map["ownerChange"] = it }
        previousCompany?.getUrlName()?.let { map["previousCompany"] = it }
        startDate?.let { map["startDate"] = it }
        expireDate?.let { map["expireDate"] = it }
        noDamageFactor?.value?.let { map["noDamageFactor"] = it }
        driverNoDamageFactor?.value?.let { map["driverNoDamageFactor"] = it }
        propertyDamages?.let { map["propertyDamageCount"] = it }
        lifeDamages?.let { map["lifeDamageCount"] = it }
        driverDamages?.let { map["driverDamageCount"] = it }
        return map
    }
}
