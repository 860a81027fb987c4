package carbodyoffer

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import model.BaseModel
import vehiclemodel.CarBrand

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

    fun getIdentifier(): String? = identifier

    /** Form fields of the offer call: the car, its vehicle type and the covers chosen so far. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        identifier?.let { map["identifier"] = it }
        brand?.let { map["brand"] = it.id.toString() }
        vehicleType?.value?.let { map["vehicleType"] = it }
        discountCover?.let { map["discountCover"] = it }
        theftCover?.let { map["theftCover"] = it }
        return map
    }
}
