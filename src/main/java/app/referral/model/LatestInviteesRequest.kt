package app.referral.model

import model.BaseModel

class LatestInviteesRequest(
    var page: String? = null,
    var type: String? = null,
    var size: String? = null,
    var event_type: String? = null
) : BaseModel()
