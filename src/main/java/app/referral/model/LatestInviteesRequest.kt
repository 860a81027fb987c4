package app.referral.model

import model.BaseModel

class LatestInviteesRequest(
    var page: Int = 0,
    var type: String? = null,
    var size: String? = null,
    var event_type: String? = null
) : BaseModel() {

    /** Query parameters of the invitees call; fields left null are not sent. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        type?.let { map["type"] = it }
        size?.let { map["size"] = it }
        event_type?.let { map["event_type"] = it }
        return map
    }
}
