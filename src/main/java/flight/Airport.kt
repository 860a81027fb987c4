package flight

import model.BaseModel

class Airport(
    var data: String? = null,
    var name: String? = null,
    var title: String? = null,
    var subtitle: String? = null
) : BaseModel() {
    /** The airport's code, which the server sends as [data]. */
    fun code(): String? = data
}
