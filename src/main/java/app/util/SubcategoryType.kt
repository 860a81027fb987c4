package app.util

import user.DetailedReferIdsResponse

/** What a subcategories screen lists; REFER_ID carries the referral id it was opened for. */
enum class SubcategoryType {
    REFER_ID;

    var myReferId: DetailedReferIdsResponse.ReferId? = null
        private set

    fun setMyReferId(referId: DetailedReferIdsResponse.ReferId?) {
        myReferId = referId
    }
}
