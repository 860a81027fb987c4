package app.util

import model.BaseModel

class ElementType(
    var type: String? = null
) : BaseModel() {

    class BANNER : java.io.Serializable

    class METHOD : java.io.Serializable
}
