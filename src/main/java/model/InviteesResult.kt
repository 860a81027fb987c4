package model

class InviteesResult : BaseModel() {

    class SuccessfulInvitee : java.io.Serializable

    class UnsuccessfulInvitee : java.io.Serializable
}
