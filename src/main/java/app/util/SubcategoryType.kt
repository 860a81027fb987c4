package app.util

import user.DetailedReferIdsResponse

/** What a subcategories screen lists; REFER_ID carries the referral id it was opened for. */
enum class SubcategoryType {
    REFER_ID;

    private var referId: DetailedReferIdsResponse.ReferId? = null

    val myReferId: DetailedReferIdsResponse.ReferId?
        get() = referId

    fun setMyReferId(referId: DetailedReferIdsResponse.ReferId?) {
        this.referId = referId
    }
}
