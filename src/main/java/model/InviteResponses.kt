package model

class InviteResponses(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var content: String? = null,
        var items: ArrayList<Item>? = null
    ) : java.io.Serializable

    class InviteResponse(
        var inviteLimit: Long = 0,
        var items: ArrayList<Any>? = null
    ) : java.io.Serializable

    class Item : java.io.Serializable
}
