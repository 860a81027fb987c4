package user

import model.BaseModel

class InviteesResponse(
    var data: Data? = null
) : BaseModel() {

    /** How many registered through refer ids that the user has since deleted. */
    class Data(
        var deletedReferIdInvitees: Int = 0,
        /** How many registered through the user. */
        var registered: Int = 0
    ) : java.io.Serializable
}
