package carbodyoffer

import model.BaseModel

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

    fun getIdentifier(): String? = identifier
}
