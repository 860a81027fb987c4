package model

class InviteeList : BaseModel() {

    class Invitee(
        var id: String? = null,
        var name: String? = null
    ) : java.io.Serializable
}
