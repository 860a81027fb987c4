package carbodyoffer

import model.BaseModel

class CarBodyOfferRequest(
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    fun getIdentifier(): String? = identifier
}
