package model

class InviteResponses(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var content: String? = null,
        var items: ArrayList<Item>? = null,
        /** How many numbers the user has pre-registered. */
        var total: Long = 0,
        /** How many more numbers the user may invite. */
        var inviteLimit: Int? = null
    ) : java.io.Serializable

    class InviteResponse(
        var inviteLimit: Int? = null,
        var items: ArrayList<Item> = ArrayList()
    ) : java.io.Serializable

    /** A pre-registered number and whether it registered. */
    class Item(
        var phone: String? = null,
        var isRegistered: Boolean = false
    ) : java.io.Serializable
}
