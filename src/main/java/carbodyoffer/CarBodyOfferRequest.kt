package carbodyoffer

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import model.BaseModel
import vehiclemodel.CarBrand
import vehiclemodel.CarModel

class CarBodyOfferRequest(
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    /** Chosen cover percentages ("0" = none, null = not chosen yet) and the extra options' flags. */
    var discountCover: String? = null
    var theftCover: String? = null
    var firstOptionChecked: Boolean = false
    var secondOptionChecked: Boolean = false
    var thirdOptionChecked: Boolean = false
    var fourthOptionChecked: Boolean = false

    /** The car chosen on the first steps: its brand and, from the brand's type, the vehicle type. */
    var brand: CarBrand? = null
    var vehicleType: ValueName? = null

    /** The answers of the next steps: the car's model, usage, make, age, value and its insurance history. */
    var model: CarModel? = null
    var productionYear: ValueName? = null
    var carPrice: String? = null
    private var usage: ValueName? = null
    private var foreignMade: Boolean? = null
    private var productionMonthValue: ValueName? = null
    private var accessories: String? = null
    private var insuredBefore: Boolean? = null
    private var zeroKm = false
    private var bodyNoDamageYears: ValueName? = null
    private var thirdPartyYears: ValueName? = null

    val accessoriesValue: String? get() = accessories

    fun setCarUsage(value: ValueName) { usage = value }
    fun setForeign(foreign: Boolean) { foreignMade = foreign }
    fun setProductionYearValue(value: ValueName) { productionYear = value }
    fun setProductionMonth(value: ValueName) { productionMonthValue = value }
    fun setTempCarPrice(price: String) { carPrice = price }
    fun setAccessoriesValue(value: String) { accessories = value }
    fun setHadInsurance(had: Boolean) { insuredBefore = had }
    fun setNewCar(newCar: Boolean) { zeroKm = newCar }
    fun setNoDamageYears(years: ValueName) { bodyNoDamageYears = years }
    fun setNoDamageYear(years: ValueName) { bodyNoDamageYears = years }
    fun setThirdPartyNoDamageYears(years: ValueName) { thirdPartyYears = years }

    fun getIdentifier(): String? = identifier

    /** Form fields of the offer call: the car, its vehicle type, the steps' answers and the covers chosen so far. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        identifier?.let { map["identifier"] = it }
        brand?.let { map["brand"] = it.id.toString() }
        vehicleType?.value?.let { map["vehicleType"] = it }
        discountCover?.let { map["discountCover"] = it }
        theftCover?.let { map["theftCover"] = it }
        model?.let { map["carModel"] = it.id.toString() }
        usage?.value?.let { map["usage"] = it }
        foreignMade?.let { map["foreign"] = it.toString() }
        productionYear?.value?.let { map["productionYear"] = it }
        productionMonthValue?.value?.let { map["productionMonth"] = it }
        carPrice?.let { map["carValue"] = it }
        accessories?.let { map["accessoriesValue"] = it }
        insuredBefore?.let { map["hadInsurance"] = it.toString() }
        if (zeroKm) map["newCar"] = "true"
        bodyNoDamageYears?.value?.let { map["noDamageYears"] = it }
        thirdPartyYears?.value?.let { map["thirdPartyNoDamageYears"] = it }
        return map
    }
}
