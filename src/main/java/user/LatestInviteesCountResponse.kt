package user

import model.BaseModel

class LatestInviteesCountResponse(
    var data: Data? = null
) : BaseModel() {

    /** How many the user invited in the last week. */
    class Data(
        var count: Int = 0
    ) : java.io.Serializable
}
