package user

import model.BaseModel

class RegisteredByPreRegistrationResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var content: String? = null,
        var items: ArrayList<Item>? = null,
        /** How many of the pre-registered numbers registered. */
        var total: Long = 0
    ) : java.io.Serializable

    class Item : java.io.Serializable
}
