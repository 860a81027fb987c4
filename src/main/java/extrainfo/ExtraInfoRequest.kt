package extrainfo

import model.BaseModel

/** The buyer's extra delivery details, sent as form fields. */
class ExtraInfoRequest(
    var fields: Map<String, String> = emptyMap()
) : BaseModel() {

    fun toMap(): Map<String, String> = HashMap(fields)
}
