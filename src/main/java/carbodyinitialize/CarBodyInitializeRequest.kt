/*
 * Request model whose identifier and extras become form fields through toMap.
 */
package carbodyinitialize

import model.BaseModel

class CarBodyInitializeRequest(
    var extras: String? = null,
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    fun getIdentifier(): String? = identifier

    /** Form fields of the call. */
    fun toMap(): Map<String, String> {
        // Null fields are left out of the map rather than sent as empty values.
        val map = HashMap<String, String>()
        identifier?.let { map["identifier"] = it }
        extras?.let { map["extras"] = it }
        return map
    }
}
