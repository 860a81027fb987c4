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
}
