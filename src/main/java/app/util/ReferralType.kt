package app.util

import model.BaseModel
import user.DetailedReferIdsResponse

/** Which invitees a page lists: by [type], optionally for one referral id. */
class ReferralType(
    var type: String? = null,
    var myReferId: DetailedReferIdsResponse.ReferId? = null
) : BaseModel()
