package model

class InviteResponses(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var content: String? = null,
        var items: String? = null
    ) : java.io.Serializable

    class InviteResponse : java.io.Serializable

    class Item : java.io.Serializable
}
