package user

import model.BaseModel

class RegisteredByPreRegistrationResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var content: String? = null,
        var items: String? = null
    ) : java.io.Serializable

    class Item : java.io.Serializable
}
