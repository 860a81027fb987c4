package model

class InviteesResult : BaseModel() {

    class SuccessfulInvitee(
        var phone: String? = null
    ) : java.io.Serializable

    class UnsuccessfulInvitee : java.io.Serializable
}
