package model

class InviteeList : BaseModel() {

    class Invitee : java.io.Serializable
}
