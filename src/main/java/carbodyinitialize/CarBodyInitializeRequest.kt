package carbodyinitialize

import model.BaseModel

class CarBodyInitializeRequest(
    var extras: String? = null,
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    fun getIdentifier(): String? = identifier
}
