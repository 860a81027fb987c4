package app.flight.model

import model.BaseModel

class TitleType(
    var value: String? = null
) : BaseModel() {

    class MR : java.io.Serializable

    class MS : java.io.Serializable
}
