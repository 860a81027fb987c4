/*
 * Server answer to an invitation request: the phones that were invited and the phones refused,
 * each with its reason.
 */
package model

class InviteesResult(
    var data: Data? = null
) : BaseModel() {

    /** The numbers invited, and those refused with the reason. */
    class Data(
        var successfulInvitees: ArrayList<SuccessfulInvitee> = ArrayList(),
        var unsuccessfulInvitees: ArrayList<UnsuccessfulInvitee> = ArrayList()
    ) : java.io.Serializable

    /**
     * Both result lists start empty, not null, when Data is built without arguments.
     */
    class SuccessfulInvitee(
        var phone: String? = null
    ) : java.io.Serializable

    class UnsuccessfulInvitee(
        var phone: String? = null,
        var reason: String? = null
    ) : java.io.Serializable
}
