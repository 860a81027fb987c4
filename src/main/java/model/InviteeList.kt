/*
 * Server answer holding a list of invitees, each with an id and a name.
 */
package model

class InviteeList(
    var data: ArrayList<Invitee>? = null
) : BaseModel() {

    class Invitee(
        var id: String? = null,
        var name: String? = null
    ) : java.io.Serializable
}
